/*
 * Runs an in-app preview of a live wallpaper engine inside a GLSurfaceView and hosts its settings
 * screen, with a button that sends the user to the system live wallpaper chooser. onCreate loads
 * settings, picks the EGL color format from settings.trueColor, and builds an OpenGLRenderer that
 * creates an engine from engineClass. Settings and the engine's own settings object are kept in
 * step by hand. onResume binds the widget fields before setValues reads them, and onPause and
 * onResume pause and resume the GL thread and engine timer together. Image downloads run on an
 * AsyncTask thread, and their UI updates are posted through handler to the UI thread.
 */
package com.fenrovo.glwallpaper;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrovo.opengl.Settings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class OpenGLActivity extends Activity {
	
	public GLSurfaceView glview;
	public OpenGLRenderer renderer; 
	/**
	 * Passed by initRenderer to OpenGLRenderer, which creates the engine from it, so it needs a
	 * value before onCreate reaches initRenderer.
	 */
	public Class<? extends GLWallpaperEngine> engineClass; 

	/**
	 * Set just before the chooser is started and cleared on every onResume; on return, the
	 * activity finishes only if it is still set and serviceName is the active wallpaper.
	 */
	public boolean leftForWallpaperSelection = false; 
	public long activityStartTime;
	
	public Settings settings;
	
	public int height;
	public int width;

	/**
	 * Copied into every new engine by initRenderer.
	 */
	public int type;
	
	public float density;

	public CheckBox cbTrueColor;
	
	public Button btnUnlockSettings;
	public Button btnSetWallpaper;
	
	public LinearLayout llInfo;
	public ProgressBar pbInfo;
	public TextView txtInfo;
	public Handler handler;

	public String serviceName;
	public String fullVersionURL;
	public boolean billingSupported;

	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d("glwallpaper", "onCreate()");
        super.onCreate(savedInstanceState);

        // Must run before setEGLConfig, which reads settings.trueColor.
        settings.load();
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        					 WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // These are the window's layout parameters, not measured pixel sizes.
        width = getWindow().getAttributes().width;
        height = getWindow().getAttributes().height;

        setContentView( R.layout.main );
        

		density = getResources().getDisplayMetrics().density;

		glview = (GLSurfaceView)findViewById( R.id.glview );
        
		// Must come before initRenderer, because GLSurfaceView throws IllegalStateException if a
		// config chooser is set after setRenderer.
		setEGLConfig();

        initRenderer();

        if( settings.unlockSettings )
        	unlockSettings();
        
        // Created on the UI thread, so Runnables posted by showInfoMessage and hideInfoMessage run
        // there even when called from a download thread.
        handler = new Handler();
    }       

	/**
	 * setValues reads cbTrueColor, so populateSpinners must already have bound the widgets.
	 */
	public void init() {
	
		initRenderer();
	
		setValues();
	
	}
	
	/**
	 * Each call builds a fresh engine, started by the OpenGLRenderer constructor, and attaches it
	 * to the current glview; type is set only after that start.
	 */
	public void initRenderer() {
		
        renderer = new OpenGLRenderer( this, engineClass );  
        renderer.engine.type = type;
		glview.setRenderer( renderer );
		
	}

	
	@Override
    protected void onResume() {
        super.onResume();
        
        Log.d("wallpaper", "onResume()");
        
        // Both conditions are needed: returning from the chooser without picking this wallpaper
        // falls through to the normal resume path.
        if( leftForWallpaperSelection && wallpaperIsActive() ) {
        	
        	leftForWallpaperSelection = false;
        	
        	// the live wallpaper was selected --> close the activity
        	finish();
        	
        }
        else {
        	
        	leftForWallpaperSelection = false;

        	settings.save();
        	
        	// Binds the widget fields used by setValues and the next line, so it has to come
        	// first.
        	populateSpinners();
        	
    		if( wallpaperIsActive() )
    			btnSetWallpaper.setVisibility( View.GONE );

            setValues();

            // returned to app --> unpause wallpaper renderer
	        glview.onResume();
	        renderer.engine.bt.unpause();
        	
        }
    }
	
	
	@Override
	protected void onPause() {

		super.onPause();
		
		// This pauses the preview's GL thread and engine timer while the activity is hidden;
		// onResume resumes both.
		glview.onPause();
		renderer.engine.bt.pause();

	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	
		Log.d("glwallpaper", "OpenGLActivity.onDestroy()");

	}

    @Override
    protected void onRestart() {
        super.onRestart();
    	Log.d("wallpaper", "onRestart()");
    }
    
	
	/**
	 * A static wallpaper gives null WallpaperInfo, so the result is true only for a live wallpaper
	 * whose service name equals serviceName.
	 */
	public boolean wallpaperIsActive() {

	    WallpaperManager wm = WallpaperManager.getInstance( this );
	    WallpaperInfo wi = wm.getWallpaperInfo();
	    return ( wi != null && wi.getServiceName() != null && wi.getServiceName().equals( serviceName ) );                 

	}
	

	public void populateSpinners() {

		btnUnlockSettings = (Button)findViewById( R.id.btnUnlockSettings );
		btnSetWallpaper = (Button)findViewById( R.id.btnSetWallpaper );
		cbTrueColor = (CheckBox)findViewById( R.id.cbTrueColor );
		llInfo = (LinearLayout)findViewById( R.id.llInfo );
		pbInfo = (ProgressBar)findViewById( R.id.pbInfo );
		txtInfo = (TextView)findViewById( R.id.txtInfo );

		// add bottom margin based on the screen size to allow the full screen scroll
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT );
		// The top margin is 20 dp converted to pixels, for example 30 px at density 1.5. The
		// bottom margin is the full display height, so the content can scroll away to reveal the
		// preview.
		lp.setMargins( 0, (int)( 20 * density ), 0, getWindowManager().getDefaultDisplay().getHeight() );
		((TextView)findViewById( R.id.txtScrollDown )).setLayoutParams( lp );

    }
    
    
    public void btnUnlockSettingsClick( View o ) {
    	Intent i = new Intent( Intent.ACTION_VIEW );
    	i.setData( Uri.parse( fullVersionURL ) );
    	startActivity( i );
    }
    
    
    public void btnSetWallpaperClick( View o ) {

    	Log.d("wallpaper", "locale: " + getResources().getConfiguration().locale.getLanguage() );

    	Toast.makeText( this, 
    					getString( R.string.pleaseSelect ) + 
						" '" + getString( R.string.name ) + "' " +
						getString( R.string.fromTheList ) + ".", 
						Toast.LENGTH_LONG ).show();
	    	
    	Intent intent = new Intent(); 

    	intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER); 

		try {
	    	// Set before startActivity so the flag is already in place when the following onResume
	    	// checks it.
	    	leftForWallpaperSelection = true;
	    	startActivity(intent); 
		}
		catch( Exception ex ) {

	    	Toast.makeText( this, 
	    					getString( R.string.liveWallpaperNotSupported ),
							Toast.LENGTH_LONG ).show();
		}
    	
    }
    
    /**
     * Turning true color on is refused while settings are locked. Only a real change of state
     * saves the setting and rebuilds the GL view.
     */
    public void cbTrueColorClick( View o ) {
    	
    	boolean checked = cbTrueColor.isChecked(); 

    	if( checked && !settings.unlockSettings ) {

        	Toast.makeText( this, getString( R.string.lockedTrueColor ), Toast.LENGTH_LONG ).show();
        	((CheckBox)findViewById( R.id.cbTrueColor )).setChecked( false );

    	}
    	else {

	    	if( checked && !settings.trueColor ) {
	    		Toast.makeText( 
	    				this, 
	    				getString( R.string.trueColorSelectedMessage ) +
	    				" '" + getString( R.string.name ) + "'", 
	    				Toast.LENGTH_LONG ).show();
	    	}
	
	    	if( (checked && !settings.trueColor) || (!checked && settings.trueColor) ) {
	
	    		settings.trueColor = checked;
	    		
	    		// recreate the renderer 
		    	FrameLayout fl = (FrameLayout)findViewById( R.id.frameLayout );
	
	    		fl.removeView( glview );
	
	    		// A new view is needed because the EGL config chooser and renderer can be set only
	    		// once per GLSurfaceView; the new view also gets a new engine.
	    		glview = new GLSurfaceView( this );
	
	    		settings.save();
	    		
	    		setEGLConfig();
	        	initRenderer();
	
	    		// Index 0 puts the preview first in the FrameLayout, so it is drawn beneath the
	    		// other children.
	    		fl.addView( glview, 0 );
	    		
	    	}
    	}
    	
    }
    
    /**
     * Writes the engine's timer directly, so the preview shows the new time without a rebuild.
     */
    public void setTimeOfDay( int time ) {

    	settings.timeOfDay = time;

    	renderer.engine.timer = time;

    	settings.save();

    }
    
    /**
     * True color asks for 8 bits per RGBA channel; otherwise it asks for 16-bit RGB565 with no
     * alpha. Both request no depth or stencil buffer.
     */
    public void setEGLConfig() {
    	if( settings.trueColor ) {
    		glview.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
    		glview.getHolder().setFormat( PixelFormat.RGBA_8888 ); 
    	}
    	else {
    		glview.setEGLConfigChooser(5, 6, 5, 0, 0, 0);
    		glview.getHolder().setFormat( PixelFormat.RGB_565 ); 
    	}
    }

    public void setValues() {

    	activityStartTime = SystemClock.uptimeMillis();
    	
    	cbTrueColor.setChecked( settings.trueColor );	

    }

    /**
     * Saves the current settings
     */
    public void saveSettings() {
    	// Runs settings.save() on an AsyncTask background thread instead of the UI thread.
    	new SaveSettingsTask().execute(); 
    }

    /**
     * Unlocks the settings in the user interface
     */
    public void unlockSettings() {

    	// The engine keeps its own settings object, so both flags are changed together;
    	// lockSettings mirrors this.
    	settings.unlockSettings = true;
    	renderer.engine.settings.unlockSettings = true;

    	((Button)findViewById( R.id.btnUnlockSettings )).setVisibility( View.GONE );

    	((TextView)findViewById( R.id.txtUnlockSettings )).setText( 
    			getString( R.string.settingsUnlockedText ) );

    }

    /**
     * Locks the settings in the user interface
     */
    public void lockSettings() {

    	settings.unlockSettings = false;
    	renderer.engine.settings.unlockSettings = false;

    	((Button)findViewById( R.id.btnUnlockSettings )).setVisibility( View.VISIBLE );

    	((TextView)findViewById( R.id.txtUnlockSettings )).setText( 
    			getString( R.string.settingsLockedText ) );

    }
    
    public void showInfoMessage( final String message ) {
    	
    	showInfoMessage( message, false );
    	
    }

    /**
     * Safe to call from any thread, because all view changes are posted to handler and run later
     * on the UI thread.
     */
    public void showInfoMessage( final String message, final boolean showProgress ) {   
    	
    	handler.post( new Runnable() {
    		public void run() {
    			
    			llInfo.setVisibility( View.VISIBLE );
    			txtInfo.setVisibility( View.VISIBLE );
    			txtInfo.setText( message );
    			if( showProgress )
    				pbInfo.setVisibility( View.VISIBLE );
    			else
    				pbInfo.setVisibility( View.GONE );

    		}
    	} );
    	
    }
    
    public void hideInfoMessage() {
    	
    	handler.post( new Runnable() {
    		public void run() {

    			llInfo.setVisibility( View.GONE );
    			txtInfo.setVisibility( View.GONE );
    			pbInfo.setVisibility( View.GONE );

    		}
    	} );
    	
    }
    
    /**
     * Seconds are truncated and hours are not wrapped. For example, 3723000 ms gives 3723 s, 1
     * hour and (3723 - 3600) / 60 = 2 minutes, which is "01:02".
     */
    public String getTimeString( int timeMilliseconds ) {
    	
		int secondsTotal = timeMilliseconds / 1000;
		int hours = secondsTotal / 60 / 60;
		int minutes = ( secondsTotal - hours* 60* 60 ) / 60;
		
		String hourString = String.valueOf( hours );
		if( hours < 10 ) 
			hourString = "0" + hourString;
		
		String minuteString = String.valueOf( minutes );
		if( minutes < 10 ) 
			minuteString = "0" + minuteString;
		
		return hourString + ":" + minuteString;

    }
    
    /**
     * Walks every installed package; packages with a null versionName are skipped and so never
     * count as a match.
     */
    public boolean isInstalled( String packageName ) {

		PackageInfo p;
		List<PackageInfo> packs = getPackageManager().getInstalledPackages( 0 );
        for ( int i = 0; i < packs.size(); i++ ) {

            p = packs.get( i );

            if ( p.versionName == null )
                continue ;

            if( p.packageName.equals( packageName ) )
            	return true; 

        }
        
        return false;

    }

    /**
     * Keeps the input order, one resolved string per resource id.
     */
    public String[] getStringArray( int[] stringResources ) {
    	
    	ArrayList<String> strings = new ArrayList<String>();
    	
    	for( int r : stringResources ) {
    		strings.add( getString( r ) );
    	}
    	
    	String[] s = new String[strings.size()];
    	return strings.toArray( s );
    	
    }
    

    public String getRealPathFromURI( Uri contentUri ) {
    	
        String[] proj = { MediaStore.Images.Media.DATA };
        // The result is the first row's DATA column, or null when the query gives no row.
        Cursor cursor = managedQuery( contentUri, proj, null, null, null );
        if( cursor == null || !cursor.moveToFirst() )
        	return null;
        int column_index = cursor.getColumnIndexOrThrow( MediaStore.Images.Media.DATA );
        return cursor.getString( column_index );

    }
    

	public class SaveSettingsTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground( Void... params ) {

			settings.save();
			
			return null;
			
		}

		protected void onPostExecute( String result ) {
			Log.d("glwallpaper", "SaveSettingsTask.onPostExecute" );
		}


	}


	/**
	 * params must hold at least three values: image URL, destination file name and progress
	 * message.
	 */
	public class DownloadImageTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground( String... params ) {

			downloadPicture( params[0], params[1], params[2] );

			return "";

		}

		protected void onPostExecute( String result ) {
			Log.d("glwallpaper", "DownloadImageTask.onPostExecute" );
		}


	}


	/**
	 * Called with the saved file's absolute path after a successful download; the body here does
	 * nothing.
	 */
	public void downloadComplete( String filePath ) {
		
	}
	

	/**
	 * Runs on the calling thread: it fetches the image, decodes it, shrinks it if needed, writes
	 * it as PNG under getLwpRoot and then reports the path. A failure at any step only shows the
	 * error text.
	 */
	public void downloadPicture( String imgUrl, String dst, String downloadMessage ) {

		try {

			Log.d( "fireworks", "Downloading " + imgUrl + "..." );

			showInfoMessage( downloadMessage, true );

			URL url = new URL( imgUrl );
			HttpURLConnection connection = (HttpURLConnection)url.openConnection();
			connection.setDoInput( true );
			// Waits up to 10 seconds to connect.
			connection.setConnectTimeout( 10000 );
			connection.connect();
			InputStream is = connection.getInputStream();

			Bitmap bmp;
			try {
				bmp = BitmapFactory.decodeStream( is );
			} finally {
				is.close();
				connection.disconnect();
			}

			Log.d( "fireworks", "download done" );

			// A bitmap wider or taller than getMaxSize is scaled to a square of getMaxSize by
			// getMaxSize, which changes the aspect ratio of non-square images.
			if( bmp.getWidth() > renderer.engine.getMaxSize() || bmp.getHeight() > renderer.engine.getMaxSize() ) {

				// resize the image
				showInfoMessage( "Resizing image...", true );

				bmp = Bitmap.createScaledBitmap( bmp, 
						renderer.engine.getMaxSize(), 
						renderer.engine.getMaxSize(), 
						true );

			} 

			showInfoMessage( "Saving image...", true );

			// A file with the same name in the folder is overwritten.
			File f = new File( getLwpRoot(), dst );

			FileOutputStream fos = new FileOutputStream( f );

			Log.d( "fireworks", "writing image to device: " + f.getAbsolutePath() );

			try {
				// PNG is lossless, so the quality argument of 100 does not affect the output.
				bmp.compress( CompressFormat.PNG, 100, fos );

				fos.flush();
			} finally {
				fos.close();
			}

			hideInfoMessage();

			downloadComplete( f.getAbsolutePath() );
			

		} catch ( Exception ex ) {

			Log.d( "fireworks", "error!" );

			// Only the text changes here; the info panel and its progress bar keep the visibility
			// set earlier.
			handler.post( new Runnable() {

				public void run() {

					txtInfo.setText( "download error" );

				}

			});

			ex.printStackTrace();
		}

	}

	/**
	 * Returns the absolute path of "lwpfiles" under external storage and creates the folder first
	 * if it is absent.
	 */
	public String getLwpRoot() {

		File root = Environment.getExternalStorageDirectory();

		Log.d( "fireworks", "root: " + root.getPath() );

		File fenrovo = new File( root.getPath() + "/lwpfiles" );
		fenrovo.mkdirs(); // create the directory if it doesn't exist

		return fenrovo.getAbsolutePath();

	}	

	public void cleanPreviousVersions( String fileName ) {

		// The base name is the part before the first underscore. For "sky_3.png" it is "sky", so
		// any other file whose name starts with "sky_" is deleted.
		String baseName = fileName.split( "_" )[0];

		File root = new File( getLwpRoot() );

		File[] files = root.listFiles();
		// listFiles gives null when the path is not a directory or cannot be read.
		if( files == null )
			return;

		for( File f : files ) {

			// fileName contains the latest version
			if( !f.getName().equals( fileName ) &&
					f.getName().startsWith( baseName + "_" ) ) {
				f.delete();
			}

		}

	}

}
