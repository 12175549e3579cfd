package com.jalrazo.magnifier.magnifyingglass.pro.main;

import com.jalrazo.magnifier.magnifyingglass.pro.AppTestBase;
import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.otaliastudios.cameraview.CameraView;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestBase {

    @Test
    public void startShowsTheCameraScreen() {
        MainActivity activity = launchMain();
        CameraView cameraView = activity.findViewById(R.id.camera_view);
        assertTrue(cameraView.b());
        assertNotNull(activity.findViewById(R.id.bottom_layout));
        assertNotNull(activity.findViewById(R.id.take_picture_view));
    }
}
