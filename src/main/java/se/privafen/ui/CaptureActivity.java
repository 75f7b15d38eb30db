/*
 * Runs a full-screen activity that shows the camera preview on a SurfaceView and overlays drawing
 * from the InteractionDraw's controller. The inner Preview owns the camera: surfaceCreated opens
 * it, surfaceChanged picks preview and picture sizes and starts the preview, and releaseResources
 * frees it on surface loss, on errors and on close. Rotation-vector readings, registered in
 * onResume and dropped in onPause, reach the TouchDrawControllerCamera as quaternions and trigger
 * a redraw, and touches are mapped into that controller's coordinates. Once the controller is no
 * longer a TouchDrawControllerCamera, drawing and sensor forwarding stop and the next touch
 * finishes the activity.
 */
package se.privafen.ui;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.TextPaint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.List;

import se.privafen.ctrl.InteractionDraw;
import se.privafen.ctrl.TouchDrawControllerCamera;
import se.privafen.math.Quaternion;
import se.privafen.what.Board;

/**
 * Uses interaction draw to visualize actions and data.
 */
public class CaptureActivity extends ActivityAbstract {
	
	public static final boolean PRINT_PREVIEW_IN_CANVAS = false;
	private SensorManager mSensorManager;
    private Preview mPreview;
    private ImageView image;
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
		//Remove notification bar and make full screen
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The window feature is requested before setContentView, because Android requires
		// requestWindowFeature to come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Landscape is requested, but the drawing and touch code still check the real view shape
		// through isOrientationLandscape.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	FrameLayout frame = new FrameLayout(this);
		setContentView(frame);

		// Create our Preview view and set it as the content of our activity.
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mPreview = new Preview(this);
        frame.addView(mPreview);
    }
    
    /**
     * Compares the interaction view's width and height, not the device setting. For example, 1920
     * by 1080 gives 1.78 and counts as landscape, while a square or taller view counts as
     * portrait.
     */
    public boolean isOrientationLandscape() {
	    ViewAndWindowAndriod viewAndWindow = (ViewAndWindowAndriod)getContainer().getInteractionDraw().getViewAndWindow();
		double viewWidth = viewAndWindow.getViewWidth();
		double viewHeight = viewAndWindow.getViewHeight();
		return (viewWidth / viewHeight > 1);
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	// Sensor events arrive only between onResume and onPause, so readings stop while the
    	// activity is hidden.
    	mPreview.start();
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	mPreview.stop();
    }

    /**
     * Each callback that touches the camera or the controller catches RuntimeException, releases
     * the camera and rethrows, so a crash does not leave the camera held.
     */
    public class Preview extends SurfaceView implements SurfaceHolder.Callback, View.OnTouchListener, SensorEventListener {
        public static final String TAG = "Privafen";
        SurfaceHolder mHolder;
        Camera mCamera;
    	protected byte[] previewYuvData;  
    	private InteractionDraw interactionDraw;
    	private Paint paint;
    	private Paint textPaint;
    	private Sensor mRotationVectorSensor;
    	private int sensorCount = 0;
        

        public Preview(CaptureActivity progressActivity) {
            super(progressActivity);
            mHolder = getHolder();
            mHolder.addCallback(this);
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            // SurfaceView skips its own draw by default. Clearing that flag lets draw below paint
            // the overlay after each invalidate.
            setWillNotDraw(false);
            this.setKeepScreenOn(true);
            
            this.setOnTouchListener(this);
            
            interactionDraw = getInteractionDraw();

    		paint = new Paint();
    		paint.setColor(Color.rgb(255, 255, 255));
    		paint.setAlpha(175);
    		paint.setStyle(Paint.Style.FILL);
    		paint.setStrokeWidth(3.0f);
    		paint.setTextSize(1);
    		paint.setAntiAlias(true);
    		
			textPaint = new TextPaint();
			textPaint.setColor(Color.rgb(0, 0, 0));
			textPaint.setStyle(Paint.Style.FILL);
			textPaint.setTextSize(20);
			textPaint.setAntiAlias(true);

            mRotationVectorSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
              
            // The controller is cast to TouchDrawControllerCamera here without a check, so the
            // activity must start with such a controller.
            getTouchDrawController().setup();
        }
        
    	public TouchDrawControllerCamera getTouchDrawController() {
    		return (TouchDrawControllerCamera) interactionDraw.getTouchDrawController();
    	}

    	/**
    	 * True while the controller is still the camera one; a switch to any other controller
    	 * marks the capture as done.
    	 */
    	public boolean isNotDone() {
    		return interactionDraw.getTouchDrawController() instanceof TouchDrawControllerCamera;
    	}

    	@Override
    	public void onAccuracyChanged(Sensor sensor, int accuracy) {		
    	}
    	
        public void start() {
            mSensorManager.registerListener(this, mRotationVectorSensor, SensorManager.SENSOR_DELAY_FASTEST);
        }
        
        public void stop() {
            mSensorManager.unregisterListener(this);  
        }

    	@Override
    	public void onSensorChanged(SensorEvent sensorEvent) {
    		try {
    			if (isNotDone()) {
    				// The rotation vector values become a quaternion for the controller, and
    				// invalidate then schedules draw to show the new orientation.
    				Quaternion q = Quaternion.newQuaternion(sensorEvent.values);
    				this.getTouchDrawController().onSensorChanged(q);
    				sensorCount++;
    				invalidate();
    			}
    		} catch (RuntimeException e) {
    			releaseResources();
    			throw e;
    		}
    	}

        @SuppressLint("WrongCall") @Override
        // Draw into the canvas
        public void draw(Canvas canvas) {
    		try {
	        	super.draw(canvas);
	        	if (isNotDone()) {
		        	ViewAndWindowAndriod viewAndWindow = (ViewAndWindowAndriod) interactionDraw.getViewAndWindow();
		        	// The canvas is handed to the view-and-window before the controller draws, so
		        	// its drawing calls land on this frame's canvas.
		        	viewAndWindow.setCanvas(canvas);	        	

		    		// If we are in portrait mode, we need to rotate the coordinate system 		    					
					if (!isOrientationLandscape()) {
		    			// Translating by the height and then rotating by -90 degrees shows a
		    			// drawing point (x, y) at screen point (y, height - x). This lets the
		    			// controller draw in landscape coordinates on a portrait view, and onTouch
		    			// applies the inverse.
		    			canvas.translate(0, canvas.getHeight());
		    			canvas.rotate(-90);
		    		}
		    		

		    		interactionDraw.getTouchDrawController().onDraw(interactionDraw.getViewAndWindow());
	        	}
    		} catch (RuntimeException e) {
    			releaseResources();
    			throw e;
    		}
        }
        
        private int[] decodeYUV420SP(byte[] yuv420sp, int width, int height) {
        	   
        	final int frameSize = width * height;
        	        	   
        	int rgb[]=new int[width*height];
        	for (int j = 0, yp = 0; j < height; j++) {       	       	   
        		int uvp = frameSize + (j >> 1) * width, u = 0, v = 0;
        	    for (int i = 0; i < width; i++, yp++) {
        	    	int y = (0xff & ((int) yuv420sp[yp])) - 16;
        	        if (y < 0) y = 0;
        	        if ((i & 1) == 0) {
        	        	v=(0xff & yuv420sp[uvp++]) - 128;
        	        	u=(0xff & yuv420sp[uvp++]) - 128;
        	        }
        	        
        	        int y1192 = 1192 * y;
        	        int r = (y1192 + 1634 * v);
        	        int g = (y1192 - 833 * v - 400 * u);
        	        int b = (y1192 + 2066 * u);
        	        
        	        r = r < 0 ? 0 : ((r > 262143) ? 262143 : r);
        	        g = g < 0 ? 0 : ((g > 262143) ? 262143 : g);
        	        b = b < 0 ? 0 : ((b > 262143) ? 262143 : b);
        	        
        	        rgb[yp] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
        	        
        	       }
        	    }
        	return rgb;
        }

    	@Override
    	public boolean onTouch(View v, MotionEvent event) {
    		try {
	    		int touchType;
	    		boolean result = false;
	    		// Only down, move, up and extra pointer down or up are forwarded; other actions return
	    		// false unhandled.
	    		int actionIntCode = event.getActionMasked();
	    		if (actionIntCode == MotionEvent.ACTION_DOWN) {
	    			touchType = Board.TOUCH_TYPE_ONE_FINGER_DOWN;
	    		} else if (actionIntCode == MotionEvent.ACTION_MOVE) {
	    			touchType = Board.TOUCH_TYPE_MOVE;
	    		} else if (actionIntCode == MotionEvent.ACTION_UP) {
	    			touchType = Board.TOUCH_TYPE_ONE_FINGER_UP;
	    		} else if (actionIntCode == MotionEvent.ACTION_POINTER_DOWN) {
	       			touchType = Board.TOUCH_TYPE_TWO_FINGERS_DOWN;
	    		} else if (actionIntCode == MotionEvent.ACTION_POINTER_UP) {
	    			touchType = Board.TOUCH_TYPE_TWO_FINGERS_UP;
	    		} else {
	    			return result;
	    		}
	    		// Portrait touches get the inverse of the draw rotation: screen (sx, sy) becomes
	    		// (height - sy, sx), and width and height are swapped. Example: a touch at (100,
	    		// 300) in a view 1920 high is passed as (1620, 100). Only the first pointer's
	    		// position is sent.
	    		if (!isOrientationLandscape()) {
					this.interactionDraw.onTouch(touchType, v.getHeight() - event.getY(0), event.getX(0), -1, -1, v.getHeight(), v.getWidth());
	    		} else {
	    			this.interactionDraw.onTouch(touchType, event.getX(0), event.getY(0), -1, -1, v.getWidth(), v.getHeight());
	    		}
	    		
	    		// If this touch made the controller leave camera mode, the activity closes.
	    		if (!isNotDone()) {
	    			finish();
	    		}
	    		return true;
    		} catch (RuntimeException e) {
    			releaseResources();
    			throw e;
    		}
    	}
    	
		/**
		 * Logs the message, with the stack trace when there is an exception, shows it as a short
		 * toast, frees the camera and closes the outer activity.
		 */
		private void printMessageAndClose(String message, Exception e) {
			if (e == null) {
				Log.e("Privafen",message);
			} else {
				Log.e("Privafen",message, e);
			}
			Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();		

			releaseResources();

			finish();

		}

        public void surfaceCreated(SurfaceHolder holder) {
            // The Surface has been created, acquire the camera and tell it where
            // to draw.
            try {
            	// A failure to open returns at once, so setPreviewDisplay is never called. If open
            	// returns null instead, the next call throws and the second catch closes the
            	// activity.
            	mCamera = Camera.open();

            } catch (Exception e) {
            	printMessageAndClose("Failed to set preview display.",e);
            	return;
            }
            try {
                mCamera.setPreviewDisplay(holder);

            } catch (Exception e) {
            	printMessageAndClose("Failed to set preview display.",e);
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
			releaseResources();
        }

		/**
		 * Each step has its own catch, so release still runs when stopPreview fails, and a null
		 * camera is tolerated. The method can therefore run more than once, for example after an
		 * error followed by surfaceDestroyed. Nulling the field makes surfaceChanged skip setup.
		 */
		private void releaseResources() {
			try {
	        	mCamera.stopPreview();
			} catch (Exception e1) {

			}
			try {
				mCamera.release();
			} catch (Exception e2) {
			}
            mCamera = null;
		}

        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            // The camera is null when opening failed or the resources were already released; in
            // that case no preview is started.
            if (mCamera != null) {
            	try {
                    // Now that the size is known, set up the camera parameters and begin
                    // the preview.
                    Camera.Parameters parameters = mCamera.getParameters();
                    
                    List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
                    
                    // Finds the optimal picture size for the screen resolution.
                    Camera.Size optimalPreviewSize = getOptimalPreviewSize(previewSizes, w, h);
                    
                    // The preview size follows the surface's own width and height, the picture
                    // size then follows the preview's shape, and the parameters are applied before
                    // startPreview.
                    parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);

                    List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
                    
                    // Finds the biggest possible picture size for the previewSize.
                    Camera.Size optimalPictureSize = getLargestRightRatioPictureSize(pictureSizes, optimalPreviewSize);
                    
                    parameters.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);
                    
                    mCamera.setParameters(parameters);
                    mCamera.startPreview();
            	} catch (RuntimeException e) {
        			releaseResources();
        			throw e;
        		}
            }
        }
        
    	/**
    	 * Prefers sizes whose width-to-height ratio is within 0.05 of the surface's, and among
    	 * those picks the height closest to h. Example: for 1280 by 720 (1.78), 640 by 480 (1.33)
    	 * is skipped, and 1280 by 720 beats 1920 by 1080. If no size passes the ratio test, the
    	 * second loop takes the closest height regardless of ratio. An empty list gives null.
    	 */
    	private Camera.Size getOptimalPreviewSize(List<Camera.Size> previewSizes, int w, int h) {
    		double targetRatio = ((double) w)/h;
    	    int targetHeight = h;
    	    Camera.Size optimalPreviewSize = null;
    	    double minDiff = Double.MAX_VALUE;

    	    for (Camera.Size size : previewSizes) {
    	    	double ratio = (double) size.width / size.height;
    	    	Log.d("Privafen","Available sizes: "+size.width+","+size.height+" : "+ratio+", targetRatio: "+targetRatio);
    	        if (Math.abs(ratio - targetRatio) > 0.05) continue;
    	        if (Math.abs(size.height - targetHeight) < minDiff) {
    	        	optimalPreviewSize = size;
    	            minDiff = Math.abs(size.height - targetHeight);
    	        }
    	    }

    	    if (optimalPreviewSize == null) {
    	        minDiff = Double.MAX_VALUE;
    	        for (Camera.Size size : previewSizes) {
    	            if (Math.abs(size.height - targetHeight) < minDiff) {
    	            	optimalPreviewSize = size;
    	                minDiff = Math.abs(size.height - targetHeight);
    	            }
    	        }
    	    }
    	    return optimalPreviewSize;
    	}
        
    	/**
    	 * @param pictureSizes
    	 * @param previewSize
    	 * @return Largest picture size that is close to the same 'ratio' as previewSize.
    	 */
    	private Camera.Size getLargestRightRatioPictureSize(List<Camera.Size> pictureSizes, Camera.Size previewSize) {
    		// The ratio tolerance widens from 0.05 to 0.15 and then to any ratio. Example: preview
    		// 1280 by 720 with pictures 4000 by 3000 (1.33) and 3264 by 1836 (1.78) is settled in
    		// the first pass, but with only 4000 by 3000 available, only the last pass accepts it.
    		Camera.Size pictureSize = getLargestRightRatioPictureSize(pictureSizes, previewSize, 0.05);
    		if (pictureSize == null) {
    			pictureSize = getLargestRightRatioPictureSize(pictureSizes, previewSize, 0.15);
    		}
    		if (pictureSize == null) {
    			pictureSize = getLargestRightRatioPictureSize(pictureSizes, previewSize, Double.MAX_VALUE);
    		}
    		return pictureSize;
    	}
    	
    	/**
    	 * @param pictureSizes
    	 * @param previewSize
    	 * @return Largest picture size that is close to the same 'ratio' as previewSize.
    	 */
    	private Camera.Size getLargestRightRatioPictureSize(List<Camera.Size> pictureSizes, Camera.Size previewSize, double aspectTolerence) {
    		double targetRatio = ((double) previewSize.width)/previewSize.height;
    		Camera.Size optimalPictureSize = null;
    		double minDiff = Double.MAX_VALUE;
    		double useWidth = 0;
    		
    		for (Camera.Size size : pictureSizes) {
    			double ratio = (double) size.width / size.height;
    			// A size whose ratio differs from the preview's by more than the tolerance is
    			// never chosen; if none remain, the result is null.
    			if (Math.abs(ratio - targetRatio) > aspectTolerence) {
    				continue;
    			}
    			if (Math.abs(ratio - targetRatio) < minDiff && size.width > useWidth) {
    				optimalPictureSize = size;
    				minDiff = ratio;
    				useWidth = size.width;
    			}
    		}

    		return optimalPictureSize;
    	}
    }

    public ImageView getImageView() {
    	return image;
    }

}
