/*
 * Robolectric tests for the picture gallery and its preview screen. Before each test the picture
 * directory is emptied. A test writes small JPEG files with chosen modification times, then
 * launches PicturesActivity and waits for its loading layout to disappear. It then drives clicks
 * on the grid, the preview buttons and the more dialog, and checks the visible views, the
 * adapter's order, the intents started and the files left on disk. One test runs a BaseTask
 * directly to see on which thread a failed load reports its error.
 */
package com.jalrazo.magnifier.magnifyingglass.pro.pictures;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrazo.magnifier.magnifyingglass.pro.AppTestBase;
import com.jalrazo.magnifier.magnifyingglass.pro.R;
import com.jalrazo.magnifier.magnifyingglass.pro.base.b.BaseTask;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.a.PictureAdapter;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.b.Picture;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.util.PictureDirectory;
import com.jalrazo.magnifier.magnifyingglass.pro.pictures.view.MoreDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PicturesTest extends AppTestBase {

    /**
     * Set by addTwoPictures so tests can compare adapter paths against the exact files written.
     */
    private File older;
    private File newer;

    /**
     * Runs before every test so that pictures left by an earlier test never change a count or an
     * order; only files directly inside the directory are deleted.
     */
    @Before
    public void emptyThePictureFolder() {
        for (File file : new File(PictureDirectory.getDirectory()).listFiles()) {
            file.delete();
        }
    }

    private void addTwoPictures() throws Exception {
        // The modification times are 1,000,000 ms and 2,000,000 ms, so with newest-first sorting
        // "newer" is expected at position 0 and "older" at position 1.
        older = addPicture("older.jpg", 1_000_000L);
        newer = addPicture("newer.jpg", 2_000_000L);
    }

    private static File addPicture(String name, long time) throws Exception {
        File file = new File(PictureDirectory.getDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8x8 blank bitmap compressed as JPEG at quality 90 gives a real, decodable image,
            // so the preview has something to load into its ImageView.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // This is set only after the try block has closed the stream, because writing to the file
        // after this call would overwrite the chosen time with the current one.
        file.setLastModified(time);
        return file;
    }

    private PicturesActivity openGallery() throws Exception {
        final PicturesActivity gallery = launch(PicturesActivity.class, null);
        // Waits for the load to finish, so the adapter and the empty or grid state are final
        // before any assertion reads them.
        idleUntil(() -> gallery.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
        return gallery;
    }

    private static PictureAdapter adapter(PicturesActivity gallery) {
        return (PictureAdapter) ((GridView) gallery.findViewById(R.id.pictures_view)).getAdapter();
    }

    private PreviewActivity openPreview(PicturesActivity gallery, int position) {
        GridView grid = gallery.findViewById(R.id.pictures_view);
        // The click passes a null view and uses the position as both position and id; it goes
        // through the grid's item click listener as a real tap would.
        grid.performItemClick(null, position, position);
        return launchNext(gallery, PreviewActivity.class);
    }

    @Test
    public void galleryShowsThePathAndPicturesNewestFirst() throws Exception {
        addTwoPictures();
        PicturesActivity gallery = openGallery();
        // The path label must show the directory string exactly as PictureDirectory returns it.
        assertEquals(PictureDirectory.getDirectory(), ((TextView) gallery.findViewById(R.id.path_view)).getText().toString());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.pictures_view).getVisibility());
        assertEquals(2, adapter(gallery).getCount());
        // Newest first: position 0 is the file stamped 2,000,000 ms and position 1 is the one
        // stamped 1,000,000 ms.
        assertEquals(newer.getAbsolutePath(), adapter(gallery).getPicture(0).getPath());
        assertEquals(older.getAbsolutePath(), adapter(gallery).getPicture(1).getPath());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyState() throws Exception {
        // No pictures are added, so the folder emptied before the test gives the empty state.
        PicturesActivity gallery = openGallery();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.pictures_view).getVisibility());
    }

    @Test
    public void aTapOpensThePreviewAndBackButtonsClose() throws Exception {
        addTwoPictures();
        PicturesActivity gallery = openGallery();
        // Position 1 is the older file, given the newest-first order checked above.
        PreviewActivity preview = openPreview(gallery, 1);
        // The preview receives the chosen picture as a Serializable extra under the key "PICTURE".
        Picture picture = (Picture) preview.getIntent().getSerializableExtra("PICTURE");
        assertEquals(older.getAbsolutePath(), picture.getPath());
        final ImageView previewView = preview.findViewById(R.id.preview_view);
        // The image loads asynchronously, so the test waits for a drawable before pressing back.
        idleUntil(() -> previewView.getDrawable() != null);

        // Each back button finishes only its own activity: first the preview, then the gallery.
        preview.findViewById(R.id.back_view).performClick();
        assertTrue(preview.isFinishing());
        gallery.findViewById(R.id.back_view).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void aLoadThatThrowsReportsAnErrorOnTheMainThread() throws Exception {
        // A one-element array lets the anonymous callback record the thread, because it can only
        // capture effectively final locals.
        final Thread[] errorThread = new Thread[1];
        BaseTask<Void, Void, String> task = new BaseTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // A throw inside doInBackground must reach onError instead of crashing the
                // background thread.
                throw new IllegalStateException("unreadable folder");
            }
        };
        task.setCallback(new BaseTask.TaskCallback<String>() {
            @Override
            public void onLoading() {
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError() {
                errorThread[0] = Thread.currentThread();
            }
        });
        task.execute();
        idleUntil(() -> errorThread[0] != null);
        // The error is delivered on the main looper's thread, not on the thread that threw.
        assertEquals(Looper.getMainLooper().getThread(), errorThread[0]);
    }

    @Test
    public void aPreviewWithoutAPictureCloses() {
        // The intent carries no "PICTURE" extra, so the preview finishes at once.
        PreviewActivity preview = launch(PreviewActivity.class, new Intent(app(), PreviewActivity.class));
        assertTrue(preview.isFinishing());
    }

    @Test
    public void moreSharesThePictureThroughAChooserAndATapOutsideCloses() throws Exception {
        addTwoPictures();
        PreviewActivity preview = openPreview(openGallery(), 0);
        preview.findViewById(R.id.more_view).performClick();
        // getLatestDialog returns the most recently created dialog, which here is the one the more
        // button just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MoreDialog);
        dialog.findViewById(R.id.share_view).performClick();
        // Share closes the dialog as well as starting the chooser.
        assertFalse(dialog.isShowing());

        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent under EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        // The preview opened at position 0, so the stream is the newer file, passed as a file Uri.
        assertEquals(Uri.fromFile(newer), share.getParcelableExtra(Intent.EXTRA_STREAM));

        preview.findViewById(R.id.more_view).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // A tap on the root layout, outside the dialog's content, only dismisses it; the check
        // below confirms the file was not deleted.
        dialog.findViewById(R.id.root_layout).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(newer.exists());
    }

    @Test
    public void deleteRemovesTheFileClosesThePreviewAndReloadsTheGallery() throws Exception {
        addTwoPictures();
        final PicturesActivity gallery = openGallery();
        // Two rounds, with left giving the number of pictures expected after each delete: first 1,
        // then 0. Position 0 is deleted each time, so newer goes first and older second.
        for (int left = 1; left >= 0; left--) {
            PreviewActivity preview = openPreview(gallery, 0);
            // The file is taken before the delete, because the gallery reloads afterwards and
            // position 0 then names a different picture or none.
            File file = new File(adapter(gallery).getPicture(0).getPath());
            preview.findViewById(R.id.more_view).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.delete_view).performClick();
            assertFalse(file.exists());
            assertTrue(preview.isFinishing());
            final int count = left;
            // With pictures left, the wait also needs the reloaded adapter to hold exactly that
            // many. With none left, only the end of loading is awaited, and the empty layout is
            // checked after the loop.
            idleUntil(() -> gallery.findViewById(R.id.loading_layout).getVisibility() == View.GONE
                    && (count == 0 || adapter(gallery).getCount() == count));
        }
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.empty_layout).getVisibility());
    }
}
