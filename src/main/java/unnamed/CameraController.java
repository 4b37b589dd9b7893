/*
 * Drives a legacy android.hardware.Camera for a barcode-scanning view: it opens a camera of the
 * configured facing, picks preview and picture sizes, applies focus, zoom, white balance, scene,
 * exposure and torch settings, and starts or stops the preview. It also computes the scan framing
 * rectangle in camera-preview pixels and in screen pixels, and maps that rectangle's centre into a
 * camera focus area. Settings are reloaded from CameraSettings at many entry points, so most
 * methods act on the latest stored values. The expected order is openCamera or startCamera, then
 * startPreview, then stopPreview and releaseCamera; releasing clears the cached rectangles and
 * focus areas that depend on the chosen resolution. Focus runs in one of three modes: a one-shot
 * autofocus, a throttled autofocus with a delayed focus-mode restore, or a background
 * AutoFocusTask that loops while active is true.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.hardware.Camera;
import android.hardware.Camera.Area;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import jp.solnono.realcodescan.BarcodeReaderView;
import jp.solnono.realcodescan.camera.MySurfaceView;

public final class CameraController implements PictureCallback {
   
	/** カメラ画像縮小比率 */
    public static      int sampleSize = 1;
    public static 	   int decodeMode = 1;
    /**
     * Margin ratios indexed by settings.frameSize (0 to 4); computeFramingRect insets the frame by
     * this fraction of the screen width on each side, so 0.30 leaves a frame 40% of the width
     * wide.
     */
    public static float[] framingRatios= new float[]{ 	0.30f , 0.25f, 0.20f , 0.10f , 0.05f };
    /**
     * Read by computeFramingRect as the height of the visible preview in screen pixels, before it
     * is clamped to the surface and camera heights.
     */
    public static      int sCameraHeight      = 0;
    /**
     * Reset to 0 each time computeFramingRect rebuilds a rectangle.
     */
    public static      int cameraOffset = 0;
    
    /**
     * Defaults until setupResolution runs; then they hold the preview size in display orientation,
     * swapped from the camera size in portrait.
     */
    public static int	 previewWidth		= 640;
    public static int	 previewHeight		= 480;

    /**
     * Overwritten from an integer resource in the constructor.
     */
    public static       int  checkCount 		= 4;
    
    public static 		boolean rapidRecognize = true;
    
    public static boolean   transmitResult = false;
    /**
     * Number of AutoFocusTask cycles to skip before it focuses again; the task decrements it once
     * per cycle and startPreview resets it to 0.
     */
    public static int       skipFocusCount  = 0;
    
    public static boolean	statusFlag = false;
    public static boolean	modeFlag = false;
    
    /**
     * Letterbox margins between the preview and picture aspect ratios, set by setupResolution; at
     * most one of the two is non-zero after that call.
     */
    public static int liveSubWidth  = 0;
    public static int liveSubHeight = 0;
    
    public  static Bitmap  capturedBitmap   = null;
	public  static int     captureCounter   = 0;
	public  static int     captureTotal     = 0;

    public static boolean takePictureRequested = false;
    public static int     captureWidth         = 0;
    public static int     captureHeight        = 0;
    public static boolean saveCaptureFile      = false;
    public static boolean keepPreview          = false;
    public static boolean captureFrame         = false;
    public static int     cropOffsetX          = 0;
    public static int     resultType           = 0;
	
	
	public Camera         							    camera          = null;
	public SurfaceView    							    surfaceView     = null;
	public Handler                                      handler         = null;
    public Context                                 	    context;
    public Size                                         pictureSize;
    public CameraSettings                               settings;
    public Point                                   	    screenResolution;
    public Point                                   	    cameraResolution;
    public int                                     	    cameraId;
    /**
     * When non-null, startCamera applies its first element to the preview fps range.
     */
    public int[]                                     	previewFpsRange = null;
    /**
     * Holds a single Camera.Area in the camera's -1000 to 1000 focus coordinate space; built by
     * initFocusArea and repositioned by updateFocusArea.
     */
    public List<Area>                                   focusAreas;
    
   
    public AutoFocusTask			                  focusTask;
    /**
     * Set only when an AutoFocusTask starts running; triggerAutoFocus in mode 2 uses it to decide
     * whether to replace the task.
     */
    public long                                       lastAutoFocusTime;
    /**
     * Loop condition of AutoFocusTask; startPreview sets it and stopPreview clears it, which ends
     * the loop on its next check.
     */
    public boolean                                    active;
    /**
     * Cache of framing rectangles in camera-preview pixels, one slot per frameSize index; only the
     * current index is filled after each rebuild.
     */
    public RectF[]								 	  framingRects;
    /**
     * Same rectangles as framingRects but divided back into screen pixels.
     */
    public RectF[]                                    previewFramingRects;
    /**
     * Guards setupResolution so sizes are chosen once per opened camera; releaseCamera clears it.
     */
    public boolean                                    parametersInitialized;
    public boolean                                    previewing;
    /**
     * Focus mode last applied by applyFocusMode; autoFocusCallback restores it after a one-shot
     * autofocus.
     */
    public String                                	  focusMode                   = Parameters.FOCUS_MODE_AUTO;
    /**
     * Earliest time, in epoch milliseconds, at which mode 0 of triggerAutoFocus may start another
     * autofocus.
     */
    public long                                	      nextAutoFocusTime           = 0;

    /**
     * Background loop for focus mode 2: every settings.autoFocusDelay milliseconds it reapplies
     * the focus area and calls autoFocus without a callback, unless skipFocusCount asks it to skip
     * that cycle. Holding the camera's monitor keeps the parameter change and autofocus call
     * together; cancel(true) interrupts the sleep, and the catch ends the loop with no report.
     */
    public final class AutoFocusTask extends AsyncTask<Object, Object, Object>{

        @SuppressLint("NewApi")
        @Override
        public Object doInBackground(Object... args) {
            try {
                // Marks the task start so triggerAutoFocus does not restart a task that has just begun.
                lastAutoFocusTime = System.currentTimeMillis();
                while (active) {
                	Thread.sleep(settings.autoFocusDelay);

                    // Focus (if needed)
                    synchronized (camera) {
                        // A positive skipFocusCount only counts down here, so setting it to 3
                        // suppresses exactly three focus cycles.
                        if (camera != null && skipFocusCount == 0) {
                        	setupFocusArea();
                        	camera.autoFocus(null);
                        } else {
                            if (skipFocusCount > 0) {
                                --skipFocusCount;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
            // The result is unused; the task exists only for its side effects.
            return null;
        }

    }
 




    /**
     * Stores collaborators and loads settings but does not open the camera; openCamera or
     * startCamera must follow.
     */
    public CameraController(Context context, SurfaceView surfaceView, Handler handler) {
        this.context = context;
        checkCount = context.getResources().getInteger(ResourceIds.check_count);
        
        // Resets the shared preview size to 640x480 so a new controller does not inherit a size
        // from an earlier camera before setupResolution runs.
        previewWidth	= 640;
        previewHeight	= 480;
        
        LayoutUtils.init(this.context);
        this.surfaceView = surfaceView;
        this.handler     = handler;
        this.settings    = CameraSettings.load(this.context);
        
    }

    
    
    /**
     * Determine if the camera is running and actively focusing/scanning.
     * @return true if the camera is running
     */
    public boolean isRunning() {
        return active;
    }
    
  	public Camera getCamera() {
  		return camera;
  	}
  	
  	//----------------------------------------------------------------------------------------------------------	
  	//	Get camera ID.
  	//----------------------------------------------------------------------------------------------------------
  	public int getCameraId() {
  		return cameraId;
  	}
  	
    public Point getCameraResolution() {
        return cameraResolution;
    }
    
    public Point getScreenResolution() {
        return screenResolution;
    }

    /**
     * Reads live camera parameters, so call only while the camera is open; the same holds for the
     * next three getters.
     */
    public Size getPictureSize() {
        return camera.getParameters().getPictureSize();
    }

    public int getPreviewFormat() {
        return camera.getParameters().getPreviewFormat();
    }

    public int getPreviewHeight() {
        return camera.getParameters().getPreviewSize().height;
    }

    public int getPreviewWidth() {
        return camera.getParameters().getPreviewSize().width;
    }

    /**
     * Returns null when no camera is open rather than a list.
     */
    public List<String> getSupportedSceneModes() {
        if (camera == null) {
            return null;
        }
        return camera.getParameters().getSupportedSceneModes();
    }

    public List<String> getSupportedWhiteBalance() {
        if (camera == null) {
            return null;
        }
        return camera.getParameters().getSupportedWhiteBalance();
    }


    /**
     * Synchronized like openCamera and releaseCamera, so it sees a consistent camera reference.
     */
    public synchronized boolean isOpened() {
        return camera != null;
    }
    
    /**
     * Opens the camera with the configured facing (if not yet open)
     * and binds it to the given SurfaceHolder.
     * @param holder SurfaceHolder
     * @throws IOException
     */
    public synchronized Camera openCamera(SurfaceHolder holder) throws IOException {
        // An already opened camera is reused; only the preview display and parameters are
        // refreshed below.
        if (camera == null) {
        	
            // Find the first camera with the configured facing
            int numCameras = Camera.getNumberOfCameras();
            if (numCameras == 0) {
            	return null;
            }
            
            // The loop leaves selectNum equal to numCameras when no camera has the configured
            // facing, which the next check uses to fall back to camera 0.
            int selectNum = 0;
            for (selectNum = 0; selectNum < numCameras; selectNum++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(selectNum, cameraInfo);
                
			    if (cameraInfo.facing == this.settings.cameraFacing) {
			    	break;
				}
            }
            
            if (selectNum < numCameras) {
            	camera = Camera.open(selectNum);
            } else {
            	selectNum = 0;
            	camera = Camera.open(0);
            }
            if( camera == null ) {
            	throw new IOException();
            }
            // Record which camera this is
            cameraId = selectNum;
        }
        // Rebinding the holder on every call lets the same camera be attached to a recreated
        // surface.
        camera.setPreviewDisplay(holder);
        
        // Resolution and torch support are decided once per open; applyParameters below runs on
        // every call so changed settings are picked up.
        if (!parametersInitialized) {
            parametersInitialized = true;
            setupResolution(camera);
            List<String> flashModes = camera.getParameters().getSupportedFlashModes();
            // Torch counts as supported only when the flash mode list exists and contains the
            // torch mode; both torch methods return early otherwise.
            CameraSettings.torchSupported = flashModes != null && flashModes.contains(Parameters.FLASH_MODE_TORCH);
        }
        applyParameters();

        return camera;
    }
    
    /**
     * Shuts the camera off if necessary.
     */
    public synchronized void releaseCamera() {
        // Cleared first so the next openCamera recomputes resolutions for whatever camera it
        // opens.
        parametersInitialized = false;
        // Stopping the preview also cancels the focus task and turns the torch off while the
        // camera is still valid.
        stopPreview();
        if (camera != null) {
            // Detaching the preview callback before release stops frame delivery to the old
            // listener.
            camera.setPreviewCallback(null);
            camera.release();
            camera          = null;
            // Rectangles and focus areas depend on the released camera's resolution, so they are
            // dropped and rebuilt lazily.
            framingRects    = null;
            previewFramingRects = null;
            if (focusAreas != null) {
                focusAreas.clear();
            }
            focusAreas = null;
        }
    }
    
    /**
     * Ignored unless the preview is running; with the buffer variant, frames arrive only into
     * buffers queued through addCallbackBuffer.
     */
    public synchronized void setPreviewCallback(PreviewCallback cb) {
        if (camera != null && previewing) {
            
                camera.setPreviewCallbackWithBuffer(cb);
        }
    }
    public void reloadSettings() {
        settings = CameraSettings.load(context);
    }

    /**
     * Full cycle with fresh settings: reload, stop, release, then open again on the current
     * surface holder; startCamera throws if the holder is null.
     */
    public void restartCamera() {
        settings = CameraSettings.load(context);
        stopPreview();
        releaseCamera();
        startCamera(surfaceView.getHolder());
    }
    
    /**
     * Moves the single focus area to the centre of the current framing rectangle when focus areas
     * are enabled, the API level supports them and initFocusArea has built the list.
     */
    @SuppressLint("NewApi")
    public void updateFocusArea() {
        this.settings = CameraSettings.load(context);
        if (settings.focusArea && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && focusAreas != null) {
            int  fwidth  = 100;
            int  fheight = 100;
            // Centre of the frame in camera-preview pixels along the screen's vertical axis;
            // framingRects must already hold the current frameSize slot.
            int  pos     = (int)framingRects[settings.frameSize].centerY();
            int  cx      = 0;
            int  cy      = 0;

            if (ScreenUtils.isPortrait(context)) {
                // In portrait the screen's vertical axis runs along the camera's x axis, so pos is
                // scaled from 0..cameraResolution.x into -1000..1000. Example: pos 640 with
                // cameraResolution.x 1280 gives 640*2000/1280 - 1000 = 0, a 100-wide area from -50
                // to 50.
                cx = pos * 2000 / cameraResolution.x;
                cx = cx - 1000;
                focusAreas.get(0).rect.left   = cx - fheight / 2;
                focusAreas.get(0).rect.right  = cx + fheight / 2;
                focusAreas.get(0).rect.top    = -fwidth / 2;
                focusAreas.get(0).rect.bottom = fwidth / 2;
			} else {
                // In landscape the vertical axis matches the camera's y axis; pos 540 with
                // cameraResolution.y 720 gives 540*2000/720 - 1000 = 500, so top 450 and bottom
                // 550.
                cy = pos * 2000 / cameraResolution.y;
                cy = cy - 1000;
                focusAreas.get(0).rect.left   = -fheight / 2;
                focusAreas.get(0).rect.right  = fheight / 2;
                focusAreas.get(0).rect.top    = cy - fwidth / 2;
                focusAreas.get(0).rect.bottom = cy + fwidth / 2;
			}
            
            // Pushes the moved area into the camera parameters immediately.
            try {
                if (camera != null) {
                    setupFocusArea();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    
    /* (non-Javadoc)
     * @see android.hardware.Camera.PictureCallback#onPictureTaken(byte[], android.hardware.Camera)
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
		StringBuilder builder = new StringBuilder();

		builder.append("RCSCamera Capture onPictureTaken data len = ");
		builder.append( data == null ? 0 : data.length );

		// The picture size comes from the camera passed to the callback, which is the one that
		// took the picture.
		Parameters parameters = camera.getParameters();
		Size  pictureSize = parameters.getPictureSize();

		
		// The raw image bytes travel in obj with the picture width and height in arg1 and arg2, so
		// the listener can decode them without querying the camera.
		Message  message = new Message();
		message.obj  = data;
        message.arg1 = pictureSize.width;
        message.arg2 = pictureSize.height;
		
		builder.setLength(0);
		builder.append("Capture width = ");
		builder.append(pictureSize.width);
		builder.append(" height = ");
		builder.append(pictureSize.height);
		builder.append(" format= ");
		builder.append(parameters.getPictureFormat());

        // Delivered only if a scan listener is registered, under event code 29.
        BarcodeReaderCallback listener = BarcodeReaderView.scanListener;
        if( listener != null ) {
        	listener.onEvent( 29, message );
        }
	}
    
	/**
	 * Builds the scan frame for the current frameSize in camera-preview pixels and caches it in
	 * framingRects; returns null for an out-of-range frameSize, no camera, or unknown resolutions.
	 * A cached non-empty rectangle is reused unless forceUpdate is set.
	 */
	@SuppressLint("NewApi")
	public synchronized RectF computeFramingRect(boolean forceUpdate){

        // Reloads settings so a frameSize changed elsewhere selects the right slot and ratio.
        settings = CameraSettings.load(context);

        try {
            if( settings.frameSize > 4 || settings.frameSize < 0 ) {
                return null;
            }
            if (framingRects == null || framingRects[settings.frameSize] == null || framingRects[settings.frameSize].isEmpty() || forceUpdate) {
                if (camera == null) {
                    return null;
                }
                // A rebuild replaces the whole array, so rectangles for other frame sizes are
                // discarded.
                framingRects = new RectF[5];
                float rate = framingRatios[settings.frameSize];

                if (cameraResolution == null || screenResolution == null) {
                    // Called early, before init even finished
                    return null;
                }

                if( ScreenUtils.isPortrait(context) ) {
                	float screenW = ScreenUtils.getWidth(context);
                	float surfaceH = BarcodeReaderView.currentView.getHeight(); // Preview画面
                	
                	// Factor from screen pixels to camera-preview pixels; in portrait the camera's
                	// short side spans the screen width. Example: camera 1280x720 on a 1080-wide
                	// portrait screen gives 720/1080 = 0.667.
                	float density =  (float) this.cameraResolution.y / this.screenResolution.x;

                	// Preview画面のWidth
                	float displaySize = sCameraHeight;
                	
                	// Mobileのカメラサイズ
                	float cameraScreenHeight = this.cameraResolution.x / density;
                	
                	// cameraScreenHeight is the camera's long side in screen pixels, 1280/0.667 =
                	// 1920 in the example; both displaySize and cameraHeight are capped by it.
                	float cameraHeight = sCameraHeight;
                	
                	cameraOffset = 0;

                	// Preview サイズ設定  displaySize, cameraHeight < アスペクト
                	if ( displaySize > surfaceH ) {
						displaySize = surfaceH;
					}
                	
                	if (displaySize > cameraScreenHeight) {
                		displaySize = cameraScreenHeight;
                	}
                	
                	if (cameraHeight > cameraScreenHeight) {
                		cameraHeight = cameraScreenHeight;	
                	}
                	
    				// Horizontal bounds inset by rate on each side and converted to camera pixels:
    				// with width 1080, rate 0.30 and density 0.667, left = 216 and right = 504.
    				float left = screenW * rate * density;
    				float right = (screenW - (screenW * rate )) * density;
                 
	                float width = (right - left) ;
	                 
	                // The frame height is three quarters of its width (288 wide gives 216 high)
	                // but no more than 90% of the visible display height in camera pixels.
	                float length =  ((width * 3) / 4);
	                 
	                float maxHeight =   (( (displaySize * 9) / 10 ) *density);
	                if (length > maxHeight) {
	                	 length = maxHeight;
					} 
	                
	                float top;
	                float bottom;
    				// Frame size 4 uses the whole display height minus a rate margin instead of a
    				// 4:3 box centred vertically.
    				if (settings.frameSize == 4) {
    					float screenTop = ((surfaceH - cameraHeight) / 2) + displaySize * rate ;
    					float screenBottom = ((surfaceH - cameraHeight) / 2) + displaySize - displaySize * rate  ;
    					
    					top    = screenTop * density;
    					bottom = screenBottom * density;
					}else{
						// Centres the frame on the middle of the displayed area. Example: surfaceH
						// 1600, cameraHeight 1920, displaySize 1600, density 0.667 and length 216
						// give top = (-160 + 800) * 0.667 - 108 ≈ 319 and bottom ≈ 535.
						top    = (( (surfaceH - cameraHeight) / 2 ) + displaySize / 2) * density - (length / 2);
						bottom = top + (length);
					}
	                
    				framingRects[settings.frameSize] = new RectF(left,top, right ,bottom);
    				
    				// No shift is applied when both containers are enabled or when neither is;
    				// only one enabled container moves the frame.
    				if (((BarcodeReaderView.bottomContainerEnable && BarcodeReaderView.topContainerEnable)
						  && (!BarcodeReaderView.bottomContainerEnable && !BarcodeReaderView.topContainerEnable))
						  || (BarcodeReaderView.bottomContainerEnable && BarcodeReaderView.topContainerEnable)
						  ) {
					} else if (BarcodeReaderView.bottomContainerEnable && !BarcodeReaderView.topContainerEnable) {
						// With only the bottom container the frame is raised by half the gap
						// between surface and display height; with only the top container it is
						// lowered by the same amount.
						float diminish = ((surfaceH / 2 - displaySize / 2) ) * density;
						top    -= diminish;
						bottom -= diminish;
						
					} else if (!BarcodeReaderView.bottomContainerEnable && BarcodeReaderView.topContainerEnable) {
						float increase = ((surfaceH / 2 - displaySize / 2 )  * density);
						top    += increase;
						bottom += increase;
					}
    				
    				framingRects[settings.frameSize] = new RectF(left,top, right ,bottom);	
				} else {
                	// Landscape: the frame's horizontal extent comes from the full screen width
                	// and the whole rectangle is scaled by cameraResolution.x over screen width.
                	float screenW = this.screenResolution.x;
                    
                    float density =  (float) this.cameraResolution.x / screenW;
                    float displaySize = sCameraHeight;
                    
                    
                	float surfaceW = screenW;
                	float surfaceH = BarcodeReaderView.currentView.getHeight(); // Preview画面
					
					cameraOffset = 0;
					
					// Preview height
					if (displaySize > surfaceH) {
						displaySize = surfaceH;
					}
					
					float left;
					float right;
					if (screenW > surfaceW) {
						left = ((rate * screenW ) + (screenW - surfaceW ) )* density;
						right = ((screenW - (rate * screenW)) ) * density;
					}else{
						left = (rate * screenW ) * density;
						right = (screenW - (rate * screenW)) * density;
					}
                    
                    float width  = (right - left);
                	
	                // Same 4:3 height rule as in portrait, capped at 90% of the display height in
	                // camera pixels.
	                float  length =  ((width * 3) / 4);
	                 
	                float maxHeight =   (( (displaySize * 9) / 10 ) * density);
	                if (length > maxHeight) {
	                	 length = maxHeight;
					} 

	                float top;
	                float bottom;
	                // Frame size 4 spans the display height minus rate margins; other sizes are
	                // centred on the middle of the display.
	                if (settings.frameSize == 4) {
                    	float screenTop = ((surfaceH - displaySize) / 2) + displaySize * rate ;
    					float screenBottom = ((surfaceH - displaySize) / 2) + displaySize - displaySize * rate  ;
    					
    					top    = screenTop * density;
    					bottom = screenBottom * density;
                    }else{
                    	top = (( (surfaceH - displaySize) / 2 ) + displaySize / 2) * density - (length / 2);
	                  	bottom = top + length ;
                    }
	                
	                // With only the bottom container, frame size 4 is measured from the top of the
	                // surface instead of from a centred display.
	                if (BarcodeReaderView.bottomContainerEnable && !BarcodeReaderView.topContainerEnable) {
	                    if (settings.frameSize == 4) {
	                    	float screenTop = rate * displaySize ;
	    					float screenBottom = displaySize - screenTop  ;
	    					
	    					top    = screenTop * density;
	    					bottom = screenBottom * density;
	                    }else{
	                    	top = (( (surfaceH - displaySize) / 2 ) + displaySize / 2) * density - (length / 2);
	                    	bottom = top + length ;
	                    }
	                    
					}else if (!BarcodeReaderView.bottomContainerEnable && BarcodeReaderView.topContainerEnable) {
						// With only the top container, frame size 4 is measured from the bottom of
						// the surface, so the display sits at its lower edge.
						if (settings.frameSize == 4) {
							float offset = displaySize * rate;
	                    	float screenTop = (surfaceH - displaySize) + offset ;
	    					float screenBottom = surfaceH - offset  ;
	    					
	    					top    = screenTop * density;
	    					bottom = screenBottom * density;
	                    }else{
	                    	top = (( (surfaceH - displaySize) / 2 ) + displaySize / 2) * density - (length / 2);
		                  	bottom = top + length ;
	                    }
					}
	                 
	                 framingRects[settings.frameSize] = new RectF(left,top, right ,bottom);
                     	
				}
            }
            
            // A forced rebuild also recreates the focus area, which reads the rectangle just
            // stored.
            if (forceUpdate) {
                initFocusArea();
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Also reached after a caught exception, returning whatever the slot holds.
        return framingRects[settings.frameSize];
    }
	
	/**
	 * Converts the camera-pixel framing rectangle into screen pixels by dividing by the same
	 * factor computeFramingRect multiplied by, and caches it per frameSize.
	 */
	@SuppressLint("NewApi")
	public synchronized RectF computePreviewFramingRect(boolean forceUpdate){
		  if( settings.frameSize > 4 || settings.frameSize < 0 ) {
	          return null;
	      }
		// Uses the cached camera rectangle when present; only the screen copy is rebuilt here, so
		// a stale camera rectangle stays unless the caller forces it.
		if (previewFramingRects == null || previewFramingRects[settings.frameSize] == null || previewFramingRects[settings.frameSize].isEmpty() || forceUpdate) {
	        RectF rect = computeFramingRect(false);
	        if (rect == null) {
	            return null;
	        }
	        previewFramingRects = new RectF[5];
			RectF frameRect = new RectF(rect);	
	        Point  cameraResolution = getCameraResolution();
	        Point  screenResolution = getScreenResolution();

	        if (cameraResolution == null || screenResolution == null) {
	            // Called early, before init even finished
	            return null;
	        }
	        // Portrait divides by cameraResolution.y over screen width and landscape by
	        // cameraResolution.x over screen width, matching the density used for each
	        // orientation.
	        float scale = 1.0f;
            if( ScreenUtils.isPortrait(context) ) {
                scale = cameraResolution.y / (float)screenResolution.x;    
            } else {
                scale = cameraResolution.x / (float)screenResolution.x;    
            }

	        // Example: left 216 and density 0.667 give 324 screen pixels, which is 0.30 of a
	        // 1080-wide screen.
	        frameRect.left   /= scale;
	        frameRect.right  /= scale;
	        frameRect.top    /= scale;
	        frameRect.bottom /= scale;
	        previewFramingRects[settings.frameSize] = frameRect;
	    }
		return previewFramingRects[settings.frameSize];
	}
    
	
	/**
	 * Forces both rectangles and the focus area to be rebuilt, in this order, because the preview
	 * rectangle is derived from the camera one.
	 */
	public RectF getPreviewFramingRect() {
        computeFramingRect(true);
        return computePreviewFramingRect(true);
    }

    //----------------------------------------------------------------------------------------------------------	
  	//	Camera Start 
  	//----------------------------------------------------------------------------------------------------------
  	public boolean startCamera(SurfaceHolder holder){
  		boolean succeeded = true;
  		
		// A missing holder is a caller error and throws rather than returning false.
		if (holder == null) {
		throw new IllegalStateException("No SurfaceHolder provided");
		}

		// An open camera counts as success and none of the setup below is repeated; restartCamera
		// releases first when a full setup is wanted.
		if(isOpened()){
			succeeded = true;
		}
		else {
			
			try {
			    // openCamera may return null when the device reports no cameras; the following
			    // reads then throw a RuntimeException, caught below as a failure.
			    camera = openCamera(holder);
			    
			    // cameraResolution was filled by setupResolution inside openCamera the first time
			    // it ran for this camera.
			    int  w = cameraResolution.x;
                int  h = cameraResolution.y;

                Camera  camera = this.camera;
                Camera.Parameters parameters = camera.getParameters();

                if (previewFpsRange != null) {
                    parameters.setPreviewFpsRange(previewFpsRange[0], previewFpsRange[0]);
                }
                
                camera.setParameters(parameters);
                
                // Display orientation depends on the screen rotation and this camera's mounting,
                // so it uses the cameraId recorded by openCamera.
                int orientation = ScreenUtils.getCameraDisplayOrientation(context, cameraId);
                camera.setDisplayOrientation(orientation);
                camera.setParameters(parameters);

                // Preview and picture sizes come from findPreviewSize and findPictureSize via
                // setupResolution.
                parameters.setPreviewSize(w, h);

                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                camera.setParameters(parameters);

                // Measures the surface view at the camera preview size.
                surfaceView.measure(w, h);
                succeeded = true;

                // Reapplies focus, format, zoom, white balance, scene mode and exposure, since the
                // size change is committed with the earlier parameter copy.
                applyParameters();
				
			} catch (IOException ioe) {
				succeeded = false;
				
				Toast.makeText(context, "カメラの取得に失敗しました。", Toast.LENGTH_SHORT).show();
			} catch (RuntimeException re) {
				// A runtime failure whose message mentions a low battery gets its own toast; other
				// runtime failures only print a stack trace, and both return false.
				if (re.getMessage() != null && re.getMessage().contains("low battery")) {          	
					Toast.makeText(context, "カメラのバッテリーが不足しています。", Toast.LENGTH_SHORT).show();
				}else{
					re.printStackTrace();
				}
				succeeded = false;
			}
		}

		return succeeded;
	}
    
  	//----------------------------------------------------------------------------------------------------------	
  	//	stop Preview
  	//----------------------------------------------------------------------------------------------------------
  	public synchronized void stopPreview(){
  		// The focus task is cancelled first so its loop stops issuing autoFocus calls. A non-null
  		// focusTask implies an open camera here, since it is dropped once cancelled.
  		if( focusTask != null){
  			focusTask.cancel(true);
  			camera.cancelAutoFocus();
  			focusTask = null;
  		}
  		// Clearing active also stops a task that was not assigned to focusTask at the next loop
  		// check.
  		active = false;
  		turnOffTorch();
  		
  		// Stops only when a preview is running, so calling stopPreview twice is harmless.
  		if(camera != null && previewing){
  			camera.cancelAutoFocus();
  			camera.stopPreview();
  			previewing = false;
  		}
  	}
  	  	
  	//----------------------------------------------------------------------------------------------------------	
  	//	Starts the preview (opens the camera if needed)
  	//----------------------------------------------------------------------------------------------------------
  	@SuppressLint("NewApi")
    public synchronized boolean startPreview() {
        // Restarts focus-cycle skipping and resets the overlay's result label and styles for a new
        // scan.
        skipFocusCount  = 0;
        
        MySurfaceView.resultLabel = null;
        MySurfaceView.scanLineStyle = CameraSettings.scanLineStyle;
        MySurfaceView.frameStyle = CameraSettings.frameStyle;
        
        // With no camera, a full restart opens one using the current surface holder.
        if ( camera == null ) {
            restartCamera();
        }
        // active must be true before the focus task is created, because its loop runs only while
        // active holds. It is set after restartCamera, whose stopPreview clears it.
        this.active     = true;
        // An already running preview is left untouched and reported as success.
        if (camera != null && !previewing) {
            Camera.Parameters  parameters = camera.getParameters();
            
            int  orientation = ScreenUtils.getCameraDisplayOrientation(context, cameraId);
            camera.setDisplayOrientation(orientation);
            camera.setParameters(parameters);
            
            // Creates the autofocus task for focus mode 2
            if (active && settings.focusModeSetting == 2) {
                createAutoFocusTask();
            }
            try {
                // A start failure returns false with previewing still false and active still true.
                camera.startPreview();
            } catch (Exception e) {
              
                return false;
            }
            previewing = true;
            // The torch is turned on only after previewing is set, since turnOnTorch checks it.
            turnOnTorch();
        } else if (camera == null) {
           
            return false;
        }
        return true;
    }
  	
  	//----------------------------------------------------------------------------------------------------------	
  	//	Torch setting
  	//----------------------------------------------------------------------------------------------------------
  	public void turnOnTorch() {
          // Applies torch only if supported, enabled in settings and the preview is running;
          // already being in torch mode skips both the change and the exposure update.
          if(!CameraSettings.torchSupported) return;
          if (camera != null && settings.flashMode && previewing) {
              Parameters  parameter = camera.getParameters();
              if (!parameter.getFlashMode().equals(Parameters.FLASH_MODE_TORCH)) {
                  parameter.setFlashMode(Parameters.FLASH_MODE_TORCH);
                  try {
                      camera.setParameters(parameter);
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
                  // Sets exposure compensation to 10% of its positive range while the torch is on;
                  // turnOffTorch restores the configured exposure.
                  setExposureCompensation(10);
              }
          }
      }
  	
  	//----------------------------------------------------------------------------------------------------------	
  	//	Torch setting
  	//----------------------------------------------------------------------------------------------------------
      public void turnOffTorch() {
          if(!CameraSettings.torchSupported) return;
          if (camera != null) {
              Parameters  parameter = camera.getParameters();

              // Guards against a camera that reports no flash mode.
              if (parameter != null && parameter.getFlashMode() != null) {
                  if (!parameter.getFlashMode().equals(Parameters.FLASH_MODE_OFF)) {
                      parameter.setFlashMode(Parameters.FLASH_MODE_OFF);
                      camera.setParameters(parameter);
                      // Restores the user's exposure, which turnOnTorch had replaced.
                      setExposureCompensation(settings.exposure);
                  }
              }
          }
      }

      /**
       * Requires API level 14 or later for auto-exposure lock; does nothing when no camera is
       * open.
       */
      @SuppressLint("NewApi")
      public void setAutoExposureLock(boolean lock) {
          if (camera == null) {
              return;
          }
          Parameters  parameters = camera.getParameters();
          parameters.setAutoExposureLock(lock);
          camera.setParameters(parameters);
      }
      
      /**
       * Sets camera parameters to initiate/refresh settings, either at camera initialization
       * or when the settings change.
       */
      @SuppressLint("NewApi")
      public void applyParameters() {
          if (camera == null) {
              return;
          }
          // Settings are reloaded so every apply reflects the stored values.
          settings = CameraSettings.load(context );
          // Focus mode is committed in its own parameter update before the parameters for the rest
          // are read.
          applyFocusMode();
          Camera.Parameters  parameters = camera.getParameters();
          List<Integer>      formatSupportList = parameters.getSupportedPreviewFormats();
          String     log = null;
          
          if (formatSupportList != null) {
              Iterator<Integer> it = formatSupportList.iterator();
              while (it.hasNext()) {
                  int d = it.next();
                  log = "RCSCamera PreviewFormat SUPPORT LIST " + d;
              }
          }
          
          // Preview frames are requested in NV21 format.
          parameters.setPreviewFormat(ImageFormat.NV21);
          
          // Zoom is a percentage of the maximum zoom index, using the capture setting in capture
          // mode: maxZoom 60 with zoom 50 gives index 30, by integer division.
          if (parameters.isZoomSupported()) {
              int  maxZoom = parameters.getMaxZoom();
              CameraSettings.zoomSupported = true;
              if (BarcodeReaderView.captureMode) {
                  maxZoom = maxZoom * settings.captureZoom / 100;

              } else {
                  maxZoom = maxZoom * settings.zoom / 100;
              }
              parameters.setZoom(maxZoom);
          }

          List<String> supportedWhiteBalance = parameters.getSupportedWhiteBalance();
          // White balance and scene mode are set only when the camera lists the configured value,
          // so an unsupported setting leaves the current one.
          if (supportedWhiteBalance != null && settings.whiteBalance != null) {
              if (supportedWhiteBalance.contains(settings.whiteBalance)) {
                  parameters.setWhiteBalance(settings.whiteBalance);
              }
          }

          List<String> supportedSceneModes = parameters.getSupportedSceneModes();
          if (settings.sceneMode != null && supportedSceneModes != null && supportedSceneModes.contains(settings.sceneMode)) {
              parameters.setSceneMode(settings.sceneMode);
          }
          
          try {
              camera.setParameters(parameters);
          } catch (Exception e) {
              e.printStackTrace();
          }
          
          // Exposure compensation is committed separately, after the other parameters.
          setExposureCompensation(settings.exposure);
      }
      
      /**
       * Maps a percentage from -100 to 100 onto the camera's exposure range: negative values scale
       * the minimum, others the maximum. Example: progress -50 with minimum -12 gives -6; progress
       * 10 with maximum 12 gives 1 after integer division.
       */
      public final void setExposureCompensation(int progress) {
      	Camera.Parameters  parameters = camera.getParameters();
      	if(progress < 0) {
      		int ec = progress * parameters.getMinExposureCompensation() / -100;
      		parameters.setExposureCompensation(ec);
      	} else {
      		int ec = progress * parameters.getMaxExposureCompensation() / 100;
      		parameters.setExposureCompensation(ec);
      	}
      	try {
      		camera.setParameters(parameters);
      	} catch (Exception e) {
      		e.printStackTrace();
      	}
      }
      
      /**
       * Queues a buffer for setPreviewCallbackWithBuffer; ignored when no camera is open.
       */
      public void addCallbackBuffer(byte[] buffer) {
          if (camera != null) {
              camera.addCallbackBuffer(buffer);
          }
      }

      /**
       * Triggers an autofocus according to the configured focus mode setting.
       */
      @SuppressLint("NewApi")
      public void triggerAutoFocus() {
          // Mode 1: reapply the focus area and run one autofocus with no callback.
          if (settings.focusModeSetting == 1) {
              if (camera != null) {
                  try {
                      setupFocusArea();
                      camera.autoFocus(null);
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }
          } else if (settings.focusModeSetting == 0) {
              if (camera != null) {
                  try {
                      // Mode 0 throttles to one autofocus per 5 seconds, switches to the
                      // configured focus mode for the scan, and lets autoFocusCallback switch back
                      // to focusMode.
                      if (System.currentTimeMillis() > nextAutoFocusTime) {
                          Parameters      parameters = camera.getParameters();
                          setupFocusArea();
                          parameters.setFocusMode(settings.focusModeName);
                          camera.setParameters(parameters);
                          camera.autoFocus(autoFocusCallback);
                          nextAutoFocusTime = System.currentTimeMillis() + 5000;
                      }
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }
          } else if (settings.focusModeSetting == 2) {
              // Mode 2: the focus area is refreshed on every call, while the background task is
              // replaced only when needed.
              if (camera != null) {
                  try {
                      setupFocusArea();
                      // Restart the autofocus task only if it has not focused within the last 5 seconds
                      if( (System.currentTimeMillis() - lastAutoFocusTime) > 5000) {
                          // lastAutoFocusTime changes only when a task starts, so once the current
                          // task has run over 5 seconds the next call cancels it, starts a new one
                          // and focuses at once.
                          if( focusTask != null ){
                              focusTask.cancel(true);
                          }
                          createAutoFocusTask();
                          camera.autoFocus(null);
                      }
                  } catch (Exception e) {
                      e.printStackTrace();
                  }
              }
          }
      }
      
      
      /**
       * After an autofocus completes, waits 1000 ms on the handler's thread and then restores
       * focusMode, undoing the temporary mode set by triggerAutoFocus mode 0.
       */
      public AutoFocusCallback  autoFocusCallback = new AutoFocusCallback() {
          @Override
          public void onAutoFocus(boolean success, final Camera camera) {
              Runnable    setFixedFocusMode = new Runnable() {
                  @Override
                  public void run() {
                      if (CameraController.this.camera != null) {
                          Parameters  parameters = CameraController.this.camera.getParameters();
                          parameters.setFocusMode(focusMode);
                          try {
                              CameraController.this.camera.setParameters(parameters);
                          } catch (Exception e) {
                              e.printStackTrace();
                          }
                      }
                  }
              };
              handler.postDelayed(setFixedFocusMode, 1000);
          }
      };
      
      /**
       * Applies the focus mode chosen in the settings, falling back to the
       * current mode if the camera does not support it.
       */
      public void applyFocusMode() {
          if (camera == null) {
              return;
          }
          Parameters     parameters = camera.getParameters();
          
          List<String>   supportedFocusModes = parameters.getSupportedFocusModes();
          
          // Mode 0 requests continuous video focus and modes 1 and 2 the configured mode name; any
          // other value keeps the previous focusMode.
          switch (settings.focusModeSetting) {
              case 0:
              {
                  focusMode = "continuous-video";

                  break;
                  }

              case 1:
                  focusMode = settings.focusModeName;
                  break;

              case 2:
                  focusMode = settings.focusModeName;
                  break;
          }
          
          // An unsupported mode falls back to the camera's current focus mode, so setFocusMode
          // below never receives an unlisted value.
          if (!supportedFocusModes.contains(focusMode)) {
              focusMode = parameters.getFocusMode();
          }
          
          parameters.setFocusMode(focusMode);
          try {
              camera.setParameters(parameters);
          } catch (Exception e) {
              e.printStackTrace();
          }
          
          // In mode 0 any running autofocus is cancelled while active, so the continuous mode
          // takes effect.
          if (active && this.settings.focusModeSetting == 0) {
              camera.cancelAutoFocus();
          }

      }

      // Applies the focus areas to the camera parameters
      @SuppressLint("NewApi")
      public final void setupFocusArea() {
          // Focus areas need API level 14; below that this method changes nothing.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
              // Lazily builds the area list; initFocusArea also positions it from the current
              // framing rectangle.
              if (focusAreas == null) {
                  initFocusArea();
              }
              
              Camera.Parameters  parameters = camera.getParameters();
              // Cameras reporting zero focus areas are left unchanged; otherwise a null list
              // restores the camera's default area when focus areas are disabled.
              if (parameters.getMaxNumFocusAreas() > 0) {
                  if (settings.focusArea && focusAreas.size() > 0) {
                      parameters.setFocusAreas(focusAreas);
                      
                  } else {
                      parameters.setFocusAreas(null);
                  }
                  camera.setParameters(parameters);
              }
          }
      }
      
      /**
       * Creates one weight-1 area as a placeholder rectangle and then moves it onto the frame
       * centre through updateFocusArea.
       */
      @SuppressLint("NewApi")
      public final void initFocusArea() {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
              focusAreas = new ArrayList<Area>();
              Rect      area = new Rect(-1, -1, 1, 1);
              focusAreas.add(new Camera.Area(area, 1));
              this.updateFocusArea();
          }
      }
      
      // Creates the autofocus task
      @SuppressLint("NewApi")
      public final void createAutoFocusTask() {
          // Each call creates a new task without cancelling the previous one; callers cancel it
          // first where needed.
          focusTask = new AutoFocusTask();
          // From Honeycomb on the task runs on the shared thread pool rather than the serial
          // default executor, so it does not block other AsyncTasks; below that it is assigned but
          // not executed.
          if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ) {
              // The task is started on the thread pool
              Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
              focusTask.executeOnExecutor(executor);
          }
      }
      
      /**
       * Records the screen size, chooses preview and picture sizes, then derives the letterbox
       * margins and the display-oriented preview size; openCamera runs it once per opened camera.
       */
      @SuppressLint("NewApi")
      public void setupResolution(Camera camera){
  		
  		Camera.Parameters	parameters = camera.getParameters();
          
          WindowManager  manager           = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
          Display   display           = manager.getDefaultDisplay();
          Point     screenSize = new Point();
          
          // Older platforms only offer the deprecated width and height getters; newer ones fill
          // the Point directly.
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
              screenSize.x = display.getWidth();
              screenSize.y = display.getHeight();
              
          } else {
              display.getSize(screenSize);
          }
          screenResolution = screenSize;
          // The preview choice depends on the screen size, so screenResolution must be set first.
          cameraResolution = findPreviewSize(parameters, screenResolution);
          pictureSize = findPictureSize(parameters);
          
          // setup view width and height
          
          int  w = this.cameraResolution.x;
          int  h = this.cameraResolution.y;
          // Compares picture and preview aspect ratios to find how much of the preview falls
          // outside the picture.
          float  pictureAspect = (float)pictureSize.width/pictureSize.height;
          float        previewAspect = (float)w/h;
          
          // Example: preview 1280x720 (1.778) and picture 4000x3000 (1.333) give (1280 -
          // 720*1.333)/2 = 160 pixels on each side.
          if (previewAspect > pictureAspect) {
              liveSubWidth = (int)((w - h*pictureAspect))/2;
              
              // Margins under 16 pixels are treated as none.
              if (liveSubWidth < 16) {
                  liveSubWidth = 0;
              }
              
              // On a portrait screen the margin is moved to the other axis, because the preview is
              // displayed rotated.
              if (screenResolution.x < screenResolution.y) {
                  liveSubHeight = liveSubWidth;
                  liveSubWidth  = 0;
              }
          } else {
              liveSubHeight = (int)((h - w/pictureAspect))/2;
              
              if (liveSubHeight < 16) {
                  liveSubHeight = 0;
              }
              
              if (screenResolution.x < screenResolution.y) {
                  liveSubWidth = liveSubHeight;
                  liveSubHeight = 0;
              }
          }
          
          // In portrait the camera's width and height are swapped to give the preview size as
          // displayed.
          if (ScreenUtils.isPortrait(context)) {
              previewWidth = cameraResolution.y;
              previewHeight = cameraResolution.x;
          }else{
          	previewWidth = cameraResolution.x;
              previewHeight = cameraResolution.y;
          }
  	}
    
    /**
     * Picks the supported picture resolution whose pixel count is closest
     * to the target for the configured picture mode.
     *
     * @param parameters camera parameters
     * @return the chosen picture size
     */
    public final Size findPictureSize(Parameters parameters) {

        List<Size>   supportedPictureResolutions = parameters.getSupportedPictureSizes();
        List<Integer>   formatSupportList = parameters.getSupportedPictureFormats();
        
        String     log = "";
        for (android.hardware.Camera.Size size: supportedPictureResolutions ) {
            log = "RCSCamera Picture Resulution Size: " + size.width + " x " + size.height;
        }
        
        Iterator<Integer>  it = formatSupportList.iterator();
        while(it.hasNext()) {
            int  id = it.next();
            log = "RCSCamera Picture Resulution Format: " + id;
        }
        
        // Sorts a copy by pixel count, largest first, so equally close candidates resolve to the
        // larger size.
        List<Size>  rawSupportedSizes = new ArrayList<Size>(supportedPictureResolutions);
        
        Collections.sort(rawSupportedSizes, new Comparator<Size>() {
            @Override
            public int compare(Size a, Size b) {
                int  aPixels = a.height * a.width;
                int  bPixels = b.height * b.width;

                if (bPixels < aPixels) {
                    return -1;
                }

                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }
        });
        
        int        target;
        Size  bestSize;
        Iterator<Size>  supportedResolutions;
        
        bestSize = null;
        
        // Pixel targets per picture mode: 0 and 5 aim at 12 million, 2 and 3 at 5 million, every
        // other value at 8 million.
        int mode = settings != null ? settings.pictureResolution : 1;
        switch (mode) {
            case 0:
                target = 12000000;
                break;
            
            case 5: 
                target = 12000000;
                break;
            
            case 2: 
                target = 5000000;
                break;
            
            case 3: 
                target = 5000000;
                break;
                
            default:
                target = 8000000;
        }

        // Keeps the size with the smallest distance from the target; strict less-than keeps the
        // earlier, larger size on a tie. Example with target 8,000,000: 4000x3000 differs by
        // 4,000,000 and 3264x2448 by 9,728, so 3264x2448 wins.
        int  lastDiff = 100000000;
        supportedResolutions = rawSupportedSizes.iterator();
        while (supportedResolutions.hasNext()) {
            Size  supportedResolution = supportedResolutions.next();
            int           resSize = (supportedResolution.width * supportedResolution.height);
            int           diff = Math.abs(resSize - target);
            
            if (null == bestSize || diff < lastDiff) {
                bestSize = supportedResolution;
                lastDiff = diff;
                
            }
        }
        // A size with a non-positive dimension is replaced by the camera's first listed size.
        if (bestSize.width > 0 && bestSize.height > 0) {
            return bestSize;
        }
        
        return supportedPictureResolutions.get(0);
    }
    
    
    /**
     * Picks a preview resolution according to the configured preview mode.
     *
     * <p>Supported sizes are sorted from largest to smallest area. Sizes larger
     * than 1920x1080, above the mode's pixel target or taller than wide are skipped.
     * Mode 0 takes the largest remaining size, mode 4 the size closest to the screen
     * width, other modes the size closest to a fixed width; ties are broken by the
     * aspect ratio closest to the screen.</p>
     *
     * <p>If there is no matching preview resolution found,
     * just return the original preview resolution.</p>
     *
     * @param parameters camera parameters
     * @param screenResolution screen resolution (width x height)
     * @return Point - contains the preferred preview resolution
     */
    public final Point findPreviewSize(Parameters parameters, Point screenResolution) {

        // Pixel ceilings per preview mode: 0 allows 12 million, 2 allows 5 million, the rest 8
        // million.
        int mode = settings != null ? settings.resolution : 1;
        int  target;

        switch (mode) {
            case 0:
                target = 12000000;
                break;

            case 2:
                target = 5000000;
                break;

            default:
                target = 8000000;
                break;
        }

        String log;

        // For mode 1, one specific device model is given a fixed 720x480 preview without
        // consulting the camera.
        if (settings.resolution == 1){
        	if ("samsung".equals(android.os.Build.MANUFACTURER) && "SC-02B".equals(android.os.Build.MODEL)){
            	return new Point(720, 480);
            }
        }
        
    	List<Camera.Size>  rawSupportedSizes = parameters.getSupportedPreviewSizes();
        
        // A camera without a size list keeps its current preview size.
        if (rawSupportedSizes == null) {
            Camera.Size  defaultSize = parameters.getPreviewSize();
            return new Point(defaultSize.width, defaultSize.height);
        }
        for (android.hardware.Camera.Size size: rawSupportedSizes ) {
			log = "RCSCamera Preview support: " + size.width + " x " + size.height;
		}
        List<Camera.Size>  supportedPreviewSizes = new ArrayList<Camera.Size>(rawSupportedSizes);
        Size  defaultSize = parameters.getPreviewSize();
        // The current preview size joins the candidates, so it can be chosen or serve as the final
        // fallback.
        supportedPreviewSizes.add(defaultSize);
        
        Collections.sort(supportedPreviewSizes, new Comparator<Size>() {
            @Override
            public int compare(android.hardware.Camera.Size a, android.hardware.Camera.Size b) {
                int  aPixels = a.height * a.width;
                int  bPixels = b.height * b.width;
                
                if (bPixels < aPixels) {
                    return -1;
                }
                if (bPixels > aPixels) {
                    return 1;
                }
                return 0;
            }
        });
        
        Iterator<Size>  supportedPreviewResolutions = supportedPreviewSizes.iterator();
        Point  bestSize = new Point(0, 0);
        // Starting values larger than any real width difference or aspect gap, so the first
        // accepted size always replaces the empty result.
        int        lastDiff = 100000;
        float  aspect;
        float  lastAspect = 10000.0f;
        
        // Mode 2 takes the largest size at most 320 wide; the iterator is shared
        // with the loop below, so without a match the default size is returned
        if (settings.resolution == 2) {
            while (supportedPreviewResolutions.hasNext()) {
                Size  supportedPreviewResolution = supportedPreviewResolutions.next();
                boolean tallInLandscape = !ScreenUtils.isPortrait(context) && supportedPreviewResolution.width < supportedPreviewResolution.height;
                if (!tallInLandscape) {
                    if (supportedPreviewResolution.width <= 320) {
                        bestSize.x = supportedPreviewResolution.width;
                        bestSize.y = supportedPreviewResolution.height;
                        return bestSize;
                    }
                }
            }
        }
        
        // Screen aspect is always long side over short side, matching the landscape-shaped sizes
        // kept below.
        float screenAspect = (float)screenResolution.x / screenResolution.y;
        
        if (ScreenUtils.isPortrait(context)) {
            screenAspect = (float)screenResolution.y / screenResolution.x;
        }
        
        while (supportedPreviewResolutions.hasNext()) {
            int  w;
            int  h;
            int  resSize;

            Size  supportedPreviewResolution = supportedPreviewResolutions.next();
            w = supportedPreviewResolution.width;
            h = supportedPreviewResolution.height;

            // Sizes beyond 1920x1080, above the mode's pixel ceiling or taller than wide are never
            // chosen.
            if (w > 1920 || h > 1080) {
                continue;
            }
            
            resSize = (w * h);
            if (resSize > target) {
                continue;
            }

            if (w < h) {
                continue;
            }
            
            // Mode 0 keeps the largest remaining area; with the list already sorted that is the
            // first size that passes the filters.
            if (mode == 0) {
                if ((bestSize.x * bestSize.y) < (w * h)) {
                    bestSize.x = w;
                    bestSize.y = h;
                }
            } else if (mode == 4) {
                // Mode 4 compares the screen width to the size's height in portrait and to its
                // width in landscape, because a portrait screen shows the preview rotated.
                int  deff;
                if (ScreenUtils.isPortrait(context)) {
                    deff = Math.abs(supportedPreviewResolution.height - screenResolution.x);
                } else {
                    deff = Math.abs(supportedPreviewResolution.width  - screenResolution.x);
                }
               
                if (deff < lastDiff) {
                    lastDiff  = deff;
                    bestSize.x = supportedPreviewResolution.width;
                    bestSize.y = supportedPreviewResolution.height;
                    
                    // set aspect diff
                    aspect = (float)bestSize.x / bestSize.y;
                    lastAspect = Math.abs(aspect - screenAspect);
                    
                } else if (deff == lastDiff) {
                    aspect = (float)supportedPreviewResolution.width / supportedPreviewResolution.height;
                    float  a = Math.abs(aspect - screenAspect);
                    
                    if (a < lastAspect) {
                        lastAspect = a;
                        bestSize.x = supportedPreviewResolution.width;
                        bestSize.y = supportedPreviewResolution.height;
                        
                        // set aspect diff
                        aspect = (float)bestSize.x / bestSize.y;
                        lastAspect = Math.abs(aspect - screenAspect);
                    }
                }
            } else {
                // Other modes aim at a fixed width: 1920 for mode 5, 800 for mode 3, 1280
                // otherwise.
                int  deff = Math.abs(supportedPreviewResolution.width - (mode == 5 ? 1920 : mode == 3 ? 800 : 1280));

                if (deff < lastDiff) {
                    lastDiff   = deff;
                    bestSize.x = supportedPreviewResolution.width;
                    bestSize.y = supportedPreviewResolution.height;
                    
                    aspect = (float)bestSize.x / bestSize.y;
                    lastAspect = Math.abs(aspect - screenAspect);
                } else if (deff == lastDiff) {
                    aspect = (float)supportedPreviewResolution.width / (float)supportedPreviewResolution.height;
                    // On a tie, a size replaces the current choice only if its aspect is not wider
                    // than the screen's and is closer to it. Example: on a 1920x1080 screen,
                    // 1280x960 comes first with gap 0.444, then 1280x720 has gap 0 and is taken.
                    if((aspect - screenAspect) <= 0) {
                        float  a = Math.abs(aspect - screenAspect);
                        
                        if (a < lastAspect) {
                            lastAspect = a;
                            bestSize.x = supportedPreviewResolution.width;
                            bestSize.y = supportedPreviewResolution.height;
                            
                            aspect = (float)bestSize.x / bestSize.y;
                            lastAspect = Math.abs(aspect - screenAspect);
                        }
                    }
                }
            }  
        }

        // With nothing passing the filters, the camera's current preview size is returned.
        if (bestSize.x > 0 && bestSize.y > 0) {
            return bestSize;
        }
        return new Point(defaultSize.width, defaultSize.height);
    }
    
    
}
