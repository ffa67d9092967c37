package com.zenverix.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.common.io.Files;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * The Class CameraFragment handles all the functions related to Camera to take picture. 
 */
@SuppressLint("SimpleDateFormat")
public class CameraFragment extends Fragment{
	/** The bitmap. */
	private Bitmap mBitmap;

	/** The  m bitmap. */
	private Bitmap bitmap;

	/** The my context. */
	private Context myContext;

	/** The camera preview. */
	private LinearLayout cameraPreview;

	/** The m preview. */
	private CameraPreview mPreview;

	/** The m camera. */
	private Camera mCamera;

	/** The flip camera. */
	private ImageButton flipCamera;

	/** The capture image. */
	private ImageButton captureImage;

	/** The tags. */
	private Spinner tags;

	/** The auto tag. */
	private ToggleButton autoTag;

	/** The gps. */
	private GPSTracker gps;
	
	/** Animations. */
	Animation animTranslate,animAlpha,animScale,animRotate;
	
	/**
	 * This shared formatter is used from SaveImageTask's background thread. SimpleDateFormat is
	 * not thread-safe, so UI code formats with its own local instance, as setLabelPosition does.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMMM yyyy HH:mm:ss z");
	private final SimpleDateFormat exifdate = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
	private boolean isFront = false;
	private boolean cameraFront = false;
	protected boolean network_online = false;
	
	/** The is auto tag. */
	boolean isAutoTag = true;
	
	/** The photo number. */
	int photoNumber = 0;
	
	/** The is loaded. */
	boolean isLoaded = false;
	
	/** The camera ready flag. */
	boolean cameraReadyFlag = true;

	/** The is location match. */
	boolean isLocationMatch = false;
	
	/** The image description. */
	String imageDescription = "";
	
	/** The image location. */
	String imageLocation = "";
	
	/** The current location. */
	String currentLocation = "";
	
	/** The parse geo point. */
	private ParseGeoPoint parseGeoPoint = new ParseGeoPoint();

	/** The rel layout bottom. */
	LinearLayout relLayoutTop,relLayoutBottom;
	
	/** The is geo label. */
	private boolean isGeoLabel = true;

	/** The tag map. */
	Map<String, ParseObject> tagMap = new HashMap<String, ParseObject>();
	
	/** The my tag results. */
	ArrayList<MyTagList> myTagResults = new ArrayList<MyTagList>();
	
	/** The tag array. */
	String[] tagArray;
	
	/** The pos. */
	String pos = "";
	
	/** The pref distance. */
	float prefDistance = 100f;
	
	/** The tags data. */
	MyTagList tagsData = new MyTagList();
	
	/** The geo tag. */
	private Button geoTag;
	
	/** The view. */
	private View rootView;
	
	/** The selected object id. */
	private String selectedObjectId="";
	
	/** The is verified. */
	private String isVerified;
	
	/** The image name. */
	private EditText customLocation,imageName;

	/** The m supported preview sizes. */
	List<Size> mSupportedPreviewSizes;

	/** The m supported flash modes. */
	List<String> mSupportedFlashModes;

	/** The m supported focus modes. */
	List<String> mSupportedFocusModes;

	/** The ob. */
	List<ParseObject> ob;
	
	/** The object id array. */
	String[] objectIdArray;

	/** The overlay verified1. */
	private TextView overlayAddress,overlayDescription,overlayDate,overlayVerified,overlayAddress1,overlayDescription1,overlayDate1,overlayVerified1,overlayGeoPoint;

	/** The m actv address. */
	private AutoCompleteTextView mACTVAddress;
	
	/** The progress bar. */
	ProgressBar progressBar;
	
	/**
	 * Default Constructor
	 */
	public CameraFragment(){
		// Java runs every field initializer before the constructor body, wherever it appears in
		// the class, so sdCard and dir further down are already set here. mkdirs() also returns
		// quietly when the folder already exists.
		dir.mkdirs();
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.camera_layout, container, false);
		animTranslate = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_translate);
		animAlpha = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_alpha);
		animScale = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_scale);
		animRotate = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rotate);
		myContext=getActivity();
		
		network_online=isNetworkAvailable();
		
		gps=new GPSTracker(getActivity());
		
		initialize();
		return rootView;
	}

	/**
	 * Initialize all the attributes.
	 */
	public void initialize() {
		//check from preferences for auto-tag
		isAutoTag = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("autoTag", true);
		relLayoutTop = (LinearLayout) rootView.findViewById(R.id.labelPosistionLayout);
		relLayoutBottom = (LinearLayout) rootView.findViewById(R.id.labelPosistionLayout1);
		mACTVAddress = (AutoCompleteTextView) rootView.findViewById(R.id.customLocation);

		addAdapterToViews();
		
		mACTVAddress.setOnItemClickListener(new OnItemClickListener() {			
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int pos, long id) {
				setParameters();
			}
		});
		
		customLocation = (EditText) rootView.findViewById(R.id.customLocation);
		customLocation.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (customLocation.getText().toString().isEmpty()) {
					overlayAddress.setText(currentLocation);
					overlayAddress1.setText(currentLocation);
					setParameters();
				} else {
					overlayAddress.setText(customLocation.getText().toString());
					overlayAddress1.setText(customLocation.getText().toString());
				}

			}
		});
		imageName = (EditText) rootView.findViewById(R.id.name);
		overlayVerified = (TextView) rootView.findViewById(R.id.overlayVerified);
		overlayDate = (TextView) rootView.findViewById(R.id.overlayDate);
		overlayDescription = (TextView) rootView.findViewById(R.id.overlayDescription);
		overlayAddress = (TextView) rootView.findViewById(R.id.overlayAddress);
		overlayVerified1 = (TextView) rootView.findViewById(R.id.overlayVerified1);
		overlayDate1 = (TextView) rootView.findViewById(R.id.overlayDate1);
		overlayDescription1 = (TextView) rootView.findViewById(R.id.overlayDescription1);
		overlayAddress1 = (TextView) rootView.findViewById(R.id.overlayAddress1);
		overlayGeoPoint = (TextView) rootView.findViewById(R.id.overlayGeoPoint);
		
		flipCamera = (ImageButton) rootView.findViewById(R.id.flipCamera);
		geoTag = (Button) rootView.findViewById(R.id.geoFlag);
		captureImage = (ImageButton) rootView.findViewById(R.id.captureButton); 
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar); 
		
		imageName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				overlayDescription.setText(imageName.getText().toString());
				overlayDescription1.setText(imageName.getText().toString());
			}
		});
		tags = (Spinner) rootView.findViewById(R.id.tags);
		autoTag = (ToggleButton) rootView.findViewById(R.id.autoTag);

		checkAutoTags();

		cameraPreview = (LinearLayout) rootView.findViewById(R.id.surfaceView);
		mPreview = new CameraPreview(myContext, mCamera);
		cameraPreview.addView(mPreview);
		
		// OnClick Listeners 
		captureImage.setOnClickListener(captureListener);

		flipCamera.setOnClickListener(switchCameraListener);

		geoTag.setOnClickListener(geoLabelListener);
	}

	/**
	 * Sets the parameters to be overlaid on the image.
	 */
	private void setParameters(){
		SharedPreferences settingsPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		pos = settingsPref.getString("labelPosition", "Top-Left");
		// geoLimit is in metres because Location.distanceTo returns metres. Only values above 100
		// replace prefDistance: "10" leaves it at 100, and "250" sets 250. Once raised,
		// prefDistance is never lowered here. An emptied geo limit leaves it as it is.
		int distance = 0;
		try {
			distance = Integer.parseInt(settingsPref.getString("geoLimit", "10"));
		} catch (NumberFormatException e) {
		}
		if (distance > 100) {
			prefDistance = distance;
		}
		// The order matters. setImageLocation runs the geocode check that sets isLocationMatch,
		// and setLocationMatch reads that flag to choose VERIFIED or UNVERIFIED.
		setImageDescription();
		setImageLocation();
		setLocationMatch();
		if (isGeoLabel) {
			setLabelPosition();
		}
	}


	private void setImageDescription() {
		String im = imageName.getText().toString();
		if (im == null || im.equalsIgnoreCase("") ) {
			imageDescription = "img_" + System.currentTimeMillis(); 
		} else {
			imageDescription = imageName.getText().toString() + "_" + photoNumber ;
		}
		
	}

	/**
	 * Sets the image location.
	 */
	private void setImageLocation() {
		if (customLocation.getText().toString() != null
				&& !customLocation.getText().toString().isEmpty()) {
			imageLocation = customLocation.getText().toString();
		} else {
			imageLocation = currentLocation;
		}
		if (imageLocation == null || imageLocation.isEmpty()) {
			imageLocation = currentLocation;
		}
		// This makes a blocking Geocoder lookup on the caller's thread. Its result reaches
		// setLocationMatch only through the isLocationMatch field.
		verifyUserProjectLocation(gps.latitude, gps.longitude, imageLocation);
	}
	
	/**
	 * Sets the location match.
	 */
	private void setLocationMatch() {
		// An empty custom location means the device's own reverse-geocoded address is used, so it
		// counts as VERIFIED without a distance check.
		if (customLocation.getText().toString().isEmpty()
				 ||customLocation.getText().toString() == null) {
			isVerified = "VERIFIED";
		} else if (isLocationMatch) {
			isVerified = "VERIFIED";
		} else {
			isVerified = "UNVERIFIED";
		}
	}
	
	/**
	 * Sets the label position.
	 */
	private void setLabelPosition()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMMM yyyy HH:mm:ss z");
		sdf.setTimeZone(TimeZone.getDefault());
		String currentDate = sdf.format(new Date());
		overlayGeoPoint.setText("Latitude: " + gps.getLatitude() + " , Longitude: " + gps.getLongitude());
		// The match is case-insensitive. Any value other than top-left or top-right uses the
		// bottom layout.
		if (pos.equalsIgnoreCase("top-left") ||pos.equalsIgnoreCase("top-right")) {
			relLayoutTop.setVisibility(View.VISIBLE);
			relLayoutBottom.setVisibility(View.INVISIBLE);
			overlayVerified.setText(isVerified);
			overlayDate.setText(currentDate);
			overlayDescription.setText(imageDescription);
			overlayAddress.setText(imageLocation);
		} else {
			
			relLayoutTop.setVisibility(View.INVISIBLE);
			relLayoutBottom.setVisibility(View.VISIBLE);
			overlayVerified1.setText(isVerified);
			overlayDate1.setText(currentDate);
			overlayDescription1.setText(imageDescription);
			overlayAddress1.setText(imageLocation);
		}
		
		if (pos.equalsIgnoreCase("top-left")) {
			overlayVerified.setGravity(Gravity.LEFT);
			overlayDate.setGravity(Gravity.LEFT);
			overlayDescription.setGravity(Gravity.LEFT);
			overlayAddress.setGravity(Gravity.LEFT);
		} else if (pos.equalsIgnoreCase("top-right")) {
			overlayVerified.setGravity(Gravity.RIGHT);
			overlayDate.setGravity(Gravity.RIGHT);
			overlayDescription.setGravity(Gravity.RIGHT);
			overlayAddress.setGravity(Gravity.RIGHT);
		} else if (pos.equalsIgnoreCase("bottom-left")) {
			overlayVerified1.setGravity(Gravity.LEFT);
			overlayDate1.setGravity(Gravity.LEFT);
			overlayDescription1.setGravity(Gravity.LEFT);
			overlayAddress1.setGravity(Gravity.LEFT);
		} else {
			overlayVerified1.setGravity(Gravity.RIGHT);
			overlayDate1.setGravity(Gravity.RIGHT);
			overlayDescription1.setGravity(Gravity.RIGHT);
			overlayAddress1.setGravity(Gravity.RIGHT);
		}
	}
	
	/**
	 * Check auto tags.
	 */
	private void checkAutoTags() {
		if (network_online != true) {
			this.autoTag.setChecked(false);
			// Right after setChecked(false) this test is always false, so the spinner is always
			// hidden when offline.
			if (autoTag.isChecked()) {
				this.tags.setVisibility(View.VISIBLE);
			} else {
				this.tags.setVisibility(View.INVISIBLE);
			}
		}
		// If auto-tagging is enabled
		else if (isAutoTag) {
			this.autoTag.setChecked(true);
			this.tags.setVisibility(View.VISIBLE);
			loadTags();
		} else {
			this.autoTag.setChecked(false);
			this.tags.setVisibility(View.INVISIBLE);
		}
		// Toggle Button setOnClickListener for Auto-tag
		autoTag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (network_online != true) {
					Toast.makeText(getActivity(), getString(R.string.no_network),
							Toast.LENGTH_LONG).show();
					autoTag.setChecked(false);
					if (autoTag.isChecked()) {
						tags.setVisibility(View.VISIBLE);
						loadTags();
					} else {
						tags.setVisibility(View.INVISIBLE);
					}
				} else if (autoTag.isChecked()) {
					// Clicking has already flipped the toggle, so isChecked() is the new state.
					// commit() stores it synchronously before tags load.
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("autoTag", true);
					editor.commit();
					isAutoTag=true;
					tags.setVisibility(View.VISIBLE);
					loadTags();
				} else {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean("autoTag", false);
					editor.commit();
					isAutoTag=false;
					tags.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onResume()
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The network state is read only here and in onCreateView, so auto-tag decisions use the
		// value from the last resume.
		network_online=isNetworkAvailable();
		asyncTagLoad();
		isAutoTag = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("autoTag", true);
		// The address is reverse-geocoded only while currentLocation is still empty. Later resumes
		// keep the first address found.
		if(currentLocation == null || currentLocation.isEmpty()) {
			gps=new GPSTracker(getActivity());
			currentLocation = getCompleteAddressString(gps.latitude,gps.longitude);
		}
		setParameters();
		if(!hasCamera(myContext)){
			Toast toast = Toast.makeText(myContext, "Sorry, your phone does not have a camera!", Toast.LENGTH_LONG);
			toast.show();
		}
		if(mCamera == null){
			if(findFrontFacingCamera() < 0)
			{
				Toast.makeText(myContext, "No front facing camera found.", Toast.LENGTH_LONG).show();
				flipCamera.setVisibility(View.GONE);
			}
			if(findBackFacingCamera() == -1)
			{
				// The back camera is preferred and the front one is used only when no back camera
				// exists. The find calls also leave cameraFront matching the camera actually
				// opened.
				mCamera = Camera.open(findFrontFacingCamera());
				isFront=true;
			}
			else
			{
				mCamera = Camera.open(findBackFacingCamera());
				isFront=false;
			}
			mCamera.setDisplayOrientation(90);
			setCameraparams();

			mPreview.refreshCamera(mCamera);
		}
	}

	/**
	 * Function to set the camera parameters
	 */
	private void setCameraparams(){
		if (mCamera != null) {
			mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
			mSupportedFlashModes = mCamera.getParameters().getSupportedFlashModes();
			mSupportedFocusModes = mCamera.getParameters().getSupportedFocusModes();
			
			//Get Flash mode from Preferences
			boolean isAutoFlash = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("autoFlash", false);

			if (mSupportedFlashModes != null && mSupportedFlashModes.contains(Camera.Parameters.FLASH_MODE_AUTO) && isAutoFlash) {
				Parameters parameters = mCamera.getParameters();
				parameters.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
				mCamera.setParameters(parameters);
			}
			if (mSupportedFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				Parameters params = mCamera.getParameters();
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				mCamera.setParameters(params);
			}
		}
	}
	
	/**
	 * Function to get Front facing camera.
	 *
	 * @return the int
	 */
	private int findFrontFacingCamera() {
		// This updates cameraFront as a side effect, and chooseCamera decides which way to switch
		// from it. When no camera matches, cameraFront is left unchanged.
		int cameraId = -1;
		// Search for the front facing camera
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_FRONT) {
				cameraId = i;
				cameraFront = true;
				break;
			}
		}
		return cameraId;
	}

	/**
	 * Finds the ID of the back-facing camera.
	 */
	private int findBackFacingCamera() {
		int cameraId = -1;
		// Search for the back facing camera get the first one that is available.
		int numberOfCameras = Camera.getNumberOfCameras();
		for (int i = 0; i < numberOfCameras; i++) {
			CameraInfo info = new CameraInfo();
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_BACK) {
				cameraId = i;
				cameraFront = false;
				break;
			}
		}
		return cameraId;
	}

	/**
	 * Function to switch camera.
	 */
	public void chooseCamera() {
		if (cameraFront) {
			int cameraId = findBackFacingCamera();
			if (cameraId >= 0) {
				isFront=false;
				// open the backFacingCamera
				mCamera = Camera.open(cameraId);
				mCamera.setDisplayOrientation(90);
				mPreview.refreshCamera(mCamera);
			}
		} else {
			int cameraId = findFrontFacingCamera();
			if (cameraId >= 0) {
				isFront=true;
				// open the frontFacingCamera
				mCamera = Camera.open(cameraId);
				mCamera.setDisplayOrientation(90);
				mPreview.refreshCamera(mCamera);
			}
		}
	}

	/* (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onPause()
	 */
	@Override
	public void onPause() {
		super.onPause();
		// Releasing in onPause frees the camera for other apps and sets mCamera to null, so
		// onResume reopens it.
		releaseCamera();
	}

	/**
	 * Function to release the camera instance.
	 */
	private void releaseCamera(){
		if (mCamera != null){
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * Function to check if phone has camera or not.
	 *
	 * @param context the context
	 * @return true, if successful
	 */
	private boolean hasCamera(Context context) {
		if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Adds the adapter to views.
	 */
	//the method that binds the adapter to the views
	private void addAdapterToViews() {
	  //set the custom adapter
	  mACTVAddress.setAdapter(new AutoCompleteAdapter(this.getActivity()));

	}

	/**
	 * The Class AutoCompleteAdapter enables multiple autocompletetextview auto-recommended suggestions.
	 */
	public class AutoCompleteAdapter extends ArrayAdapter<Address> implements Filterable {
	    private LayoutInflater mInflater;
	    private Geocoder mGeocoder;
	    //used by the filter
	    private StringBuilder mSb = new StringBuilder();


	    public AutoCompleteAdapter(Context context) {
	      // The -1 resource is never inflated because getView supplies the rows.
	      super(context, -1);
	      mInflater =
	          (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	      mGeocoder = new Geocoder(context);
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	      TextView tv;
	      if (convertView != null) {
	        tv = (TextView) convertView;
	      } else {
	        tv =
	            (TextView) mInflater
	                .inflate(android.R.layout.simple_dropdown_item_1line, parent, false);
	      }
	      tv.setText(createFormattedAddressFromAddress(getItem(position)));
	      return tv;
	    }

	    private String createFormattedAddressFromAddress(Address address) {

	      // A single builder is reused across calls. Each result is copied out by toString()
	      // before the next call clears it.
	      mSb.setLength(0);
	      int addressLineSize = address.getMaxAddressLineIndex();
	      for (int i = 0; i <= addressLineSize; i++) {
	        mSb.append(address.getAddressLine(i));
	        if (i != addressLineSize) {
	          mSb.append(", ");
	        }
	      }
	      return mSb.toString();
	    }


	    @Override
	    public Filter getFilter() {
	      Filter myFilter = new Filter() {
	        @Override
	        protected FilterResults performFiltering(CharSequence constraint) {
	          List<Address> addressList = null;
	          if (constraint != null) {
	            try {

	              addressList = mGeocoder.getFromLocationName(constraint.toString(), 5);

	            } catch (IOException e) {

	            }
	          }
	          if (addressList == null) {
	            addressList = new ArrayList<Address>();
	          }
	          FilterResults filterResults = new FilterResults();
	          filterResults.values = addressList;
	          // set the count
	          filterResults.count = addressList.size();
	          return filterResults;
	        }


	        @SuppressWarnings("unchecked")
	        @Override
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	          // publishResults runs on the UI thread. When nothing matched, the adapter is
	          // invalidated so the dropdown closes.
	          clear();
	          for (Address address : (List<Address>) results.values) {
	            add(address);
	          }
	          if (results.count > 0) {
	            notifyDataSetChanged();
	          } else {
	            notifyDataSetInvalidated();
	          }
	        }

	        @Override
	        public CharSequence convertResultToString(Object resultValue) {
	          return resultValue == null ? "" : createFormattedAddressFromAddress((Address) resultValue);
	        }

	      };
	      return myFilter;
	    }
	  }
	
	/**
	 * checks the location of the project.
	 *
	 * @param latitude the latitude
	 * @param longitude the longitude
	 * @param address the address
	 * @return true, if successful
	 */
	protected boolean verifyUserProjectLocation(double latitude, double longitude, String address) {
		List<Address> geocodeMatches = new ArrayList<Address>();
		//Geocode the project location and compare it with the actual position of the user. If the distance is within prefDistance, the location matches.
		Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
		Location placeLocation;
		Location deviceLocation;

		placeLocation = new Location("gps");
		deviceLocation = new Location("gps");
		// A place that the geocoder does not find, or a failed lookup, is no match.
		isLocationMatch = false;
		try{
			geocodeMatches = geocoder.getFromLocationName(address, 1);
			if(geocodeMatches.size() > 0){
				double lat = geocodeMatches.get(0).getLatitude();
				double lon = geocodeMatches.get(0).getLongitude();
				placeLocation.setLatitude(lat); 
				placeLocation.setLongitude(lon);
				deviceLocation.setLatitude(latitude);
				deviceLocation.setLongitude(longitude);
				float distance = placeLocation.distanceTo(deviceLocation);

				 if(distance <= prefDistance) {
					 isLocationMatch = true; 
				 } else {
					 isLocationMatch = false;
				 }

			}	
		}catch(IOException e){
			Log.w("My Current loction address", "Cannot get Address!");
			return false;
		}

		return isLocationMatch;
	}

	/**
	 * Gets the complete address by using the reverse geodecoder.
	 *
	 * @param LATITUDE the latitude
	 * @param LONGITUDE the longitude
	 * @return the complete address string
	 */
	private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
		// This also replaces parseGeoPoint with the coordinates passed in, even when no address is
		// found.
		parseGeoPoint = geoPointFromLocation(LATITUDE, LONGITUDE);
		String strAdd = "";
		Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
		try{
			try{
				List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
				if (addresses != null) {
					// An empty result list makes get(0) throw, and the catch below turns that into
					// an empty string.
					Address returnedAddress = addresses.get(0);
					StringBuilder strReturnedAddress = new StringBuilder("");

					// The lines from 0 through getMaxAddressLineIndex() are each followed by a
					// newline, so the result ends with "\n".
					for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
						strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
					}
					strAdd = strReturnedAddress.toString();
					Log.w("My Current loction address", "" + strReturnedAddress.toString());
				} else {
					Log.w("My Current loction address", "No Address returned!");
				}
			} catch (Exception e) {
				e.printStackTrace(); 
				Log.w("My Current loction address", "Canont get Address!");
			}
		} catch (Throwable e) {
		} 
		return strAdd;

	}

	/**
	 * Geo point from location.
	 *
	 * @param latitude the latitude
	 * @param longitude the longitude
	 * @return the parse geo point
	 */
	private ParseGeoPoint geoPointFromLocation(double latitude, double longitude) {
		return new ParseGeoPoint(latitude, longitude);
	}
	
	/**
	 * Function to load all the image tags.
	 */
	private void asyncTagLoad(){
		new AsyncTask<Void, Void, Void>(){

			protected void onPreExecute() {
				super.onPreExecute();
			}
			protected Void doInBackground(Void... params) {
				// The list is cleared before the query is sent, so the spinner shows "--" until
				// results arrive or when the user has no posts.
				myTagResults.clear();
				try{
					ParseQuery <ParseObject> query = ParseQuery.getQuery("Post");
					query.whereEqualTo("user", ParseUser.getCurrentUser());
					// At most 1000 of the user's posts are fetched.
					query.setLimit(1000);
					// Parse delivers this callback on the main thread, which loadTags needs
					// because it changes the spinner.
					query.findInBackground(new FindCallback<ParseObject>() {
						public void done(List<ParseObject> parseObjects, ParseException e) {
							if (e == null) {
								Log.d("THE OBJECT", "" + parseObjects.size());
								for (ParseObject obj : parseObjects) {
									String name = (String) obj.get("name");
									Date creationDate = obj.getCreatedAt();
									
									MyTagList tagsData = new MyTagList();
									tagsData.setObjectId(obj.getObjectId());
									tagsData.setHeadline(name);
									tagsData.setDate(creationDate.toGMTString());
									myTagResults.add(tagsData);
									tagMap.put(obj.getObjectId(), obj);
								}
								isLoaded = true;
								loadTags();
							} else {
								Log.d("ERROR:", "" + e.getMessage());
							}
						}
					});

				}catch(Exception e){

				}
				return null;
			}
			protected void onPostExecute(Void result){

			}
		}.execute();
	}
	
	/**
	 * Load tags in the Spinner.
	 */
	private void loadTags(){
		if (myTagResults != null) {
			if (myTagResults.isEmpty()) {
				tagArray = new String[1];
				tagArray[0] = "--";	
			} else {
				int i = 0;

				// tagArray and objectIdArray are filled in the same order, so a spinner position
				// indexes both arrays.
				tagArray = new String[myTagResults.size()];
				objectIdArray = new String[myTagResults.size()];
				for(MyTagList obj : myTagResults) {
					tagArray[i] = obj.getHeadline();
					objectIdArray[i++] = obj.getObjectId();
				}
			}


			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_spinner_item, tagArray);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			tags.setAdapter(adapter);
			tags.invalidate();
			// A Spinner reports its first item as selected once the adapter is set, so
			// selectedObjectId becomes the first tag without any user choice.
			tags.setOnItemSelectedListener(new OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
				{
					int item = tags.getSelectedItemPosition();
					if(objectIdArray != null) {
						selectedObjectId = objectIdArray[item];
					}
				}
				public void onNothingSelected(AdapterView<?> arg0) 
				{
				}
			});	
		} else {
			if (tagArray == null) {
				tagArray = new String[1];
				tagArray[0] = "--";		
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_spinner_item, tagArray);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			tags.setAdapter(adapter);
			tags.invalidate();
			tags.setOnItemSelectedListener(new OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
				{
				}
				public void onNothingSelected(AdapterView<?> arg0) 
				{
				}
			});
		}
	}
	
	/**
	 * Below method  Method used to read in the image not as a bitmap
	 * but as an array of bytes.  The file to be read is passed in and
	 * array of bytes representing the file is returned
	 *
	 * @param file the file
	 * @return the byte[]
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	private byte[] readInFile(File file) throws IOException
	{
		// Working variables
		InputStream input_stream = new BufferedInputStream (new FileInputStream(file));
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int bytes_read;
		// The file is read into memory in 16 KB chunks and returned as one array, so memory use is
		// the whole file size.
		byte[] data = new byte[16384];

		// Read in the bytes
		while((bytes_read = input_stream.read(data, 0, data.length)) != -1)
		{
			buffer.write(data, 0, bytes_read);
		}

		input_stream.close(); // Close the input stream
		return buffer.toByteArray();
	}

	
	/**
	 * Now method used to grab a string of the current time based
	 * on the format type that is passed in.
	 *
	 * @param dateFormat the date format
	 * @return the string
	 */
	public static String now(String dateFormat)
	{
		Calendar cal = Calendar.getInstance();
		// The time is formatted in UTC, as EXIF's GPS date and time stamps are.
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		return sdf.format(cal.getTime());
	}
	
	/**
	 * Method used to place the Date/Time on the picture taken.  
	 * You can change the color and textsize as well as the 
	 * format in which the time is displayed.
	 *
	 * @param src the src
	 * @param watermark the watermark
	 * @return the bitmap
	 */
	public static Bitmap mark(Bitmap src, String watermark) {
		//Get the images width and height.
		int w = src.getWidth();
		int h = src.getHeight();
		// A same-size copy is made, so src itself is never drawn on.
		Bitmap result = Bitmap.createBitmap(w, h, src.getConfig());
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(src, 0, 0, null);

		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setTextSize(18);
		paint.setAntiAlias(true);
		paint.setUnderlineText(true);
		// The watermark is drawn in red at 18 px, with its baseline at (20, 25) from the top-left
		// corner.
		canvas.drawText(watermark, 20, 25, paint);

		return result;
	}

	/** The sdcard. */
	private File sdCard = Environment.getExternalStorageDirectory();
	
	/** The dir. */
	private File dir = new File (sdCard.getAbsolutePath() + "/zenverix");
	
	/**
	 * Refresh Gallery is necessary to update the changes to the phone's own gallery for the images that are captured. 
	 * @param file the file
	 */
	private void refreshGallery(File file) {
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		mediaScanIntent.setData(Uri.fromFile(file));
		this.getActivity().sendBroadcast(mediaScanIntent);
	}
	
	
	/**
	 * sets the overlay- GPS coordinate, Date and Time, Headline and the Geo label.
	 *
	 * @param bitmap the bitmap
	 * @param formattedDate the formatted date
	 * @return the overlay
	 */
	private Bitmap setOverlay(Bitmap bitmap, String formattedDate) {
		Bitmap mBitmap = null;
		// Every capture is stretched to a fixed 1280x1024, whatever the sensor's aspect ratio. All
		// the text offsets below are tuned to that size.
		int width=1280,height=1024;
		if (bitmap != null) {
			Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
			// A frame that is already 1280x1024 comes back as itself, which can't be drawn on.
			if (newBitmap == bitmap) {
				newBitmap = bitmap.copy(bitmap.getConfig(), true);
			}
			// The source frame is recycled right after scaling, and only the scaled copy is drawn
			// on from here.
			bitmap.recycle();
			if (newBitmap != null) {
				mBitmap = newBitmap;
			} 
		}

		if (mBitmap != null) {
			if (isGeoLabel) {
				Typeface tf = Typeface.SERIF;
				//draw on canvas the text you need 
				Canvas canvas = new Canvas(mBitmap);
				int w = mBitmap.getWidth();
				int h = mBitmap.getHeight();
				Paint mPaint = new Paint();
				mPaint.setAntiAlias(true); 
				mPaint.setTypeface(tf);
				Path mPath = new Path(); 
				mPaint.setStrokeWidth(70);
				mPaint.setStyle(Paint.Style.STROKE);
				canvas.drawPath(mPath, mPaint);
				mPaint.setColor(Color.WHITE);
				//you can change you test color here
				mPaint.setStrokeWidth(40);
				mPaint.setStyle(Paint.Style.FILL);
				//you can change your text size and font parameter here
				mPaint.setTextSize(24); 
				if (pos.equalsIgnoreCase("Top-Left")) {
					RectF mRectF = new RectF(0, height, 0, 0); 
					mPath.addRect(mRectF, Path.Direction.CCW); 
					// With h = 1024, h-1050+46, +76, +106 and +136 give vertical offsets of 20,
					// 50, 80 and 110. That stacks the verified flag, date, description and
					// location downward from the top edge.
					canvas.drawTextOnPath(formattedDate, mPath, 10, h-1050+76, mPaint);
					canvas.drawTextOnPath(imageDescription, mPath, 10, h-1050+106, mPaint);
					if (imageLocation != null && !imageLocation.isEmpty()) { 
						canvas.drawTextOnPath(isVerified, mPath, 10, h-1050+46, mPaint);
						canvas.drawTextOnPath(imageLocation, mPath, 10, h-1050+136, mPaint);
					} else {
						canvas.drawTextOnPath("Lat " +gps.getLatitude() + " Lon " + gps.getLongitude(), mPath, 10, h-1050+136, mPaint);
					}
					
					canvas.drawBitmap(mBitmap, 0, 0, mPaint);
				} else if (pos.equalsIgnoreCase("Bottom-Left")) {
					RectF mRectF = new RectF(0, height, 0, 0); 
					mPath.addRect(mRectF, Path.Direction.CCW); 
					// With w = 1280 these offsets come to 1210, 1240, 1180 and 1270, which puts
					// the four lines near the far edge of the landscape image.
					canvas.drawTextOnPath(formattedDate, mPath, 10, w-70, mPaint);
					canvas.drawTextOnPath(imageDescription, mPath, 10, w-40, mPaint);
					if (imageLocation != null && !imageLocation.isEmpty()) {
						canvas.drawTextOnPath(isVerified, mPath, 10, w-100, mPaint);
						canvas.drawTextOnPath(imageLocation, mPath, 10, w-10, mPaint);
					} else {
						canvas.drawTextOnPath("Lat " +gps.getLatitude() + " Lon " + gps.getLongitude(), mPath, 10, w-10, mPaint);
					}
					canvas.drawBitmap(mBitmap, 0, 0, mPaint);
				}
				else if (pos.equalsIgnoreCase("Top-Right")) {
					RectF mRectF = new RectF(0, height, 0, 0); 
					mPath.addRect(mRectF, Path.Direction.CCW); 
					int dateSize = getTextWidth(formattedDate,mPaint);
					// With w = 1280, w-330+46 is 996, so each line ends at x = 996 and starts at
					// 996 minus its measured width. This is the same right edge the bottom-right
					// branch reaches with w-284.
					canvas.drawTextOnPath(formattedDate, mPath, (w-330-dateSize+46), h-1050+76, mPaint);
					int imageDescriptionSize = getTextWidth(imageDescription,mPaint);
					canvas.drawTextOnPath(imageDescription, mPath, w-330-imageDescriptionSize+46, h-1050+106, mPaint);
					
					if (imageLocation != null && !imageLocation.isEmpty()) {
						int imageGeoLocationSize = getTextWidth(isVerified,mPaint);
						canvas.drawTextOnPath(isVerified, mPath, w-330-imageGeoLocationSize+46, h-1050+46, mPaint);
						int imageLocationSize = getTextWidth(imageLocation,mPaint);
						canvas.drawTextOnPath(imageLocation, mPath, w-330-imageLocationSize+46, h-1050+136, mPaint);
						
					} else {
						int imageGeoCoordinateSize = getTextWidth("Lat " +gps.getLatitude() + " Lon " + gps.getLongitude(),mPaint);
						canvas.drawTextOnPath("Lat " +gps.getLatitude() + " Lon " + gps.getLongitude(), mPath, w-330-imageGeoCoordinateSize+46, h-1050+136, mPaint);
					}
					canvas.drawBitmap(mBitmap, 0, 0, mPaint);
				}
				
				else {
					// This branch takes bottom-right and any position value not matched above.
					RectF mRectF = new RectF(0, height, 0, 0); 
					mPath.addRect(mRectF, Path.Direction.CCW); 
					int dateSize = getTextWidth(formattedDate,mPaint);
					canvas.drawTextOnPath(formattedDate, mPath, (w-284)-dateSize, w-70, mPaint);
					int imageDescriptionSize = getTextWidth(imageDescription,mPaint);
					canvas.drawTextOnPath(imageDescription, mPath, w-284-imageDescriptionSize, w-40, mPaint);
					if (imageLocation != null && !imageLocation.isEmpty()) {
						int imageGeoLocationSize = getTextWidth(isVerified,mPaint);
						canvas.drawTextOnPath(isVerified, mPath, w-284-imageGeoLocationSize, w-100, mPaint);
						int imageLocationSize = getTextWidth(imageLocation,mPaint);
						canvas.drawTextOnPath(imageLocation, mPath, w-284-imageLocationSize, w-10, mPaint);
					} else {
						int imageGeoCoordinateSize = getTextWidth("Lat " +gps.getLatitude() + " Lon " + gps.getLongitude(),mPaint);
						canvas.drawTextOnPath("Lat " +gps.getLatitude() + " Lon " + gps.getLongitude(),mPath, w-284-imageGeoCoordinateSize, w-10, mPaint);
					}
				}
			}
		} else {
			// This is reached only when the input bitmap was null, so null is returned.
			mBitmap = bitmap;
		}
		return mBitmap;
	}

	/**
	 * Gets the width of the text which is drawn.
	 *
	 * @param text the text
	 * @param paint the paint
	 * @return the text width
	 */
	public int getTextWidth(String text, Paint paint) {
	    Rect bounds = new Rect();
	    paint.getTextBounds(text, 0, text.length(), bounds);
	    // left + width is the right edge of the text bounds, leading side bearing included. Bounds
	    // from 2 to 150 give 152.
	    int width= bounds.left + bounds.width();
	    return  width;
	}
	
	/**
	 * Geo label listener. If the setting is set to OFF, no geo-labelling would be done.
	 */
	View.OnClickListener geoLabelListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Either overlay row being visible means the label is on. Turning it back on
			// recomputes location, verification and placement, but keeps the last description.
			if (relLayoutTop.getVisibility() == View.VISIBLE || relLayoutBottom.getVisibility() == View.VISIBLE) {
				relLayoutTop.setVisibility(View.INVISIBLE);
				relLayoutBottom.setVisibility(View.INVISIBLE);
				isGeoLabel=false;
				geoTag.setText("Label OFF");
			} else {
				isGeoLabel=true;
				geoTag.setText("Label ON");
				setImageLocation();
				setLocationMatch();
				setLabelPosition();
			}
		}
	};

	/**
	 * Switch camera listener function calls the refreshcamera function of the CameraPreview class to provide the camera preview.
	 */
	View.OnClickListener switchCameraListener = new View.OnClickListener() {

		public void onClick(View v) {
			int camerasNumber = Camera.getNumberOfCameras();
			// Switching needs at least two cameras. With one, the open camera stays in use.
			if (camerasNumber > 1) {
				//release the old camera instance
				//switch camera, from the front and the back and vice versa
				releaseCamera();
				chooseCamera();
			} else {
				Toast toast = Toast.makeText(myContext, "Sorry, your phone has only one camera!", Toast.LENGTH_LONG);
				toast.show();
			}
		}
	};

	/**
	 * The Interface ShutterCallback will deliver the shutter sound.
	 */
	Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() { 
		public void onShutter() {
		} 
	};

	/**
	 * The raw picture callback; raw data is not used.
	 */
	Camera.PictureCallback rawCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
		} 
	};

	/**
	 * The JPEG callback saves the captured image and restarts the preview.
	 */
	Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
		public void onPictureTaken(byte[] data, Camera camera) {
			new SaveImageTask().execute(data); 
			cameraReadyFlag = true;
			Toast.makeText(getActivity(), "Image Captured", Toast.LENGTH_LONG).show();
			// The Camera API stops the preview after takePicture, so it is restarted here once the
			// JPEG data has arrived.
			mPreview.refreshCamera(mCamera);
		}
	};

	/**
	 * Capture listener: When the phone clicks an image.
	 * It checks that the camera is ready before taking the picture.
	 */
	View.OnClickListener captureListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The flag blocks a second takePicture until jpegCallback has run. The Camera API does
			// not allow a new capture while one is pending.
			if (cameraReadyFlag) {
				cameraReadyFlag = false;
				// The counter is raised before setParameters, so the description and file name
				// carry the new number. The first photo is 1.
				photoNumber ++;
				v.startAnimation(animAlpha);
				// The overlay fields are refreshed right before the shutter because SaveImageTask
				// reads them when it runs.
				setParameters();
				mCamera.takePicture(shutterCallback,rawCallback, jpegCallback); 
			}
		}
	};

	/**
	 * The Class SaveImageTask is used on async basis to save the image with the geo-tag at the particular location, mark the GPS coordinates of the location and the time stamp in
	 * the right bottom corner of the image.
	 */
	private class SaveImageTask extends AsyncTask<byte[], Void, Void> {
		/** The name's parts, taken when the picture arrives, before a next capture changes them. */
		private final String description = imageDescription;
		private final int number = photoNumber;

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
		@Override
		protected Void doInBackground(byte[]... data) {

			FileOutputStream outStream = null;
			// Write to SD Card
			try {

				String fileName;

					// imageDescription already ends in the photo number when a name was typed, so
					// name "site" on photo 3 gives "site_3_3.jpg". With no name it gives
					// "img_<millis>_3.jpg".
					if (description != null && !description.isEmpty()) {
						fileName = description + "_" + number + ".jpg"; 
					} else {
						fileName = description + ".jpg";
					}
				File outFile = new File(dir, fileName);
				
				// This task reads imageDescription, imageLocation, isVerified and gps for the label
				// and the EXIF data when it runs, not when the shutter fired. cameraReadyFlag is
				// already true again by then, so a new capture can change these fields while this
				// image is still being saved.
				mBitmap = BitmapFactory.decodeByteArray(data[0], 0,data[0].length);
				
				String formattedDate = sdf.format(new Date());

				// The front-camera frame is turned 180 degrees first, so that after the shared
				// 90-degree turn below it comes out upright like the back camera's.
				if(isFront){
					Matrix mx = new Matrix();
					mx.postRotate(180);
					mBitmap =Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mx, true);
				}
				outFile.setLastModified(new Date().getTime());
				bitmap = setOverlay(mBitmap, formattedDate);
				outStream = new FileOutputStream(outFile);
				Matrix m = new Matrix();
				// The overlay is drawn on the landscape sensor image and then turned 90 degrees
				// with it. The saved file therefore matches the portrait preview set by
				// setDisplayOrientation(90).
				m.postRotate(90);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				outStream.flush();
				outStream.close();
				// EXIF tags are written only after the JPEG stream is closed, because
				// ExifInterface reads and rewrites the finished file on disk.
				ExifInterface exif = new ExifInterface(outFile.getCanonicalPath());
				GPSExifData gd=new GPSExifData();
				exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, gd.convert(gps.latitude));
				exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, gd.latitudeRef(gps.latitude));
				exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, gd.convert(gps.longitude));
				exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, gd.longitudeRef(gps.longitude));
				// exifdate uses the EXIF DateTime layout "yyyy:MM:dd HH:mm:ss".
				exif.setAttribute(ExifInterface.TAG_DATETIME, exifdate.format(new Date()));
				exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, now("yyyy:MM:dd"));
				exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, now("HH:mm:ss"));
				exif.setAttribute(ExifInterface.TAG_MAKE,Build.MANUFACTURER);
				exif.setAttribute(ExifInterface.TAG_MODEL,Build.MODEL);
				exif.setAttribute("Copyright","ZenveRix");
				exif.setAttribute("ImageLocation", imageLocation);
				exif.saveAttributes();

				bitmap.recycle();
				refreshGallery (outFile);
				System.out.println(selectedObjectId);
				System.out.println(isAutoTag);
				// The image is uploaded only when a tag is selected and auto-tag is on. Otherwise
				// it is saved locally only.
				if (selectedObjectId != null && !selectedObjectId.isEmpty() && isAutoTag) {
					parseGeoPoint = geoPointFromLocation(gps.getLatitude(), gps.getLongitude());
					try {
						byte[] image = Files.toByteArray(outFile);
						ParseFile file = new ParseFile("picturePath",image);
						file.saveInBackground();
						ParseObject imgupload = new ParseObject("Image");
						imgupload.put("user", ParseUser.getCurrentUser());
						imgupload.put("tagid", selectedObjectId);
						imgupload.put("name",outFile.getName());

						// takenAt comes from the file's modification time, which is the moment the
						// JPEG and its EXIF were last written, not the shutter time.
						imgupload.put("takenAt",new Date(outFile.lastModified()));
						imgupload.put("imagefile", file);
						imgupload.put("location", parseGeoPoint);
						imgupload.saveInBackground(new SaveCallback() {
							public void done(ParseException e) {
								if (e != null) {
									Toast.makeText(myContext, "Image could not be uploaded: " + e.getMessage(), Toast.LENGTH_LONG).show();
								}
							}
						});

					} catch (NullPointerException e) {

					} catch (Exception e) {

					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closed on failure too; closing it again after a save does nothing.
				try {
					if (outStream != null) {
						outStream.close();
					}
				} catch (IOException e) {
				}
			}

			return null;
		}
	}

	/**
	 * Checks if is network available.
	 *
	 * @return the boolean
	 */
	private Boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// A connection that is still being set up already counts as online.
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}
}
