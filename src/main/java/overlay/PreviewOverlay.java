package overlay;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import com.samsung.android.hwresourceshare.sharing.SharingActivity;

import app.remotecamera.CameraCodecManager;
import app.solreren.HwLog;

/**
 * The developer preview on the sharing screen (preference cs_preview_screen): a full-screen view
 * over the screen that shows what the host camera sends. While it is visible the camera session
 * also draws into its surface.
 */
public final class PreviewOverlay implements TextureView.SurfaceTextureListener {
    private static final String TAG = "[HWRS_CS]LockScreenActivity";
    public final SharingActivity activity;
    public boolean visible = false;
    public TextureView previewView;
    public Surface surface;

    public PreviewOverlay(SharingActivity activity) {
        this.activity = activity;
    }

    /** The preview button: shows the preview while the stream plays, or closes it. */
    public final void toggle(boolean playing) {
        if (this.visible) {
            refresh(playing);
        } else if (playing) {
            show();
        } else {
            HwLog.warn(TAG, "preview needs a playing stream");
        }
    }

    public final void show() {
        HwLog.info(TAG, "show preview");
        this.previewView = new TextureView(this.activity);
        this.previewView.setSurfaceTextureListener(this);
        this.activity.addContentView(this.previewView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.visible = true;
    }

    /**
     * Closes the preview. With the stream playing, the camera session is rebuilt without the
     * preview's surface.
     */
    public final void refresh(boolean playing) {
        HwLog.info(TAG, "close preview");
        this.visible = false;
        // The session lets go of the preview's surface before the view, whose removal frees it.
        if (playing) {
            CameraCodecManager.getInstance(this.activity.getApplicationContext()).reconfigureCamera(null, false);
        }
        if (this.previewView != null) {
            ViewGroup parent = (ViewGroup) this.previewView.getParent();
            if (parent != null) {
                parent.removeView(this.previewView);
            }
            this.previewView = null;
        }
        releaseSurface();
    }

    private void releaseSurface() {
        if (this.surface != null) {
            this.surface.release();
            this.surface = null;
        }
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        this.surface = new Surface(surfaceTexture);
        CameraCodecManager.getInstance(this.activity.getApplicationContext()).reconfigureCamera(this.surface, true);
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releaseSurface();
        return true;
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
