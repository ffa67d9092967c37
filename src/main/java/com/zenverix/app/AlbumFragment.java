/*
 * Shows the jpg, jpeg and png files in the zenverix folder on external storage as a grid, and lets
 * the user open, share, delete or upload them. onCreateView lists the folder into imageList and
 * gives it to SquareImageViewAdapter. At the same time it starts LoadTagsTask, which fills
 * tagArrayList, postObjectId and tagMap with the current user's Post objects from Parse. A tap
 * opens ImageViewActivity unless a selection is active, and a long press toggles selection and
 * starts the contextual action mode, whose callback acts on the adapter's selected positions.
 * Uploading reads the tag lists by index, so it depends on LoadTagsTask having filled them.
 */
package com.zenverix.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.common.io.Files;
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
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumFragment extends Fragment implements AdapterView.OnItemClickListener{

	GridView gridView;
	/**
	 * Backs the grid adapter; its order sets the position sent to ImageViewActivity and the keys
	 * of the adapter's selection.
	 */
	List<ImagePO> imageList = new ArrayList<ImagePO>();
	SquareImageViewAdapter imageAdapter;
	/**
	 * Post objects keyed by their objectId, rebuilt on each LoadTagsTask run.
	 */
	Map<String, ParseObject> tagMap = new HashMap<String, ParseObject>();
	private GPSTracker gps;
	/**
	 * tagArrayList and postObjectId are parallel lists: index i holds the name and the objectId of
	 * the same Post, so a tag picked by index in uploadData maps to its objectId.
	 */
	private ArrayList<String> tagArrayList = new ArrayList<String>();
	/**
	 * Replaced by a new list on each upload, so a thread still running for an earlier batch keeps
	 * its own list of paths.
	 */
	private ArrayList<String> imagesToUpload = new ArrayList<String>();
	private List<String> postObjectId = new ArrayList<String>();
	private List<ParseObject> tagObjects = new ArrayList<ParseObject>();
	
	/**
	 * Queries the Post rows whose user is the current ParseUser, oldest first by createdAt, and
	 * rebuilds the tag structures. The lists are cleared first, so a repeat run replaces rather
	 * than appends; on a ParseException the error is logged and the lists stay empty.
	 */
	private class LoadTagsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... data) {
			try {
				postObjectId.clear();
				tagArrayList.clear();
				tagMap.clear();
				ParseQuery<ParseObject> query = new ParseQuery<ParseObject>("Post");
				query.orderByAscending("createdAt");
				query.whereEqualTo("user", ParseUser.getCurrentUser());
				tagObjects = query.find();
				// i grows with each post, so add(i, ...) appends and keeps both lists aligned; the
				// third post lands at index 2 in each.
				int i = 0;
				for (ParseObject post : tagObjects){
					String name = (String) post.get("name");
					String objectId = post.getObjectId();
					postObjectId.add(i, objectId);
					tagArrayList.add(i, name);
					tagMap.put(post.getObjectId(), post);
					i++;
				}
			} catch (com.parse.ParseException e1) {
				Log.e("Error", e1.getMessage()) ;
				e1.printStackTrace();
			}
			return null;
		}
		
	
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Not attached here because the fragment framework attaches the returned view itself.
		final View rootView = inflater.inflate(
				R.layout.activity_album, container,
				false);
		//Load the user's tags in the background
		Thread thread = new Thread(new Runnable() {
			public void run() {
				new LoadTagsTask().execute();			
			}		
		});
		thread.start();
		gridView = (GridView) rootView.findViewById(R.id.gridview);
		// Created on first run so that listFiles below has a directory to read.
		File dirImages = new File(Environment.getExternalStorageDirectory() + "/zenverix/");
        if (!dirImages.exists())
        	dirImages.mkdirs();
        // A kept fragment lists the folder anew for each new view.
        imageList.clear();
        try{
	        // listFiles returns null if the path is not a readable directory; the loop then throws
	        // and the catch leaves imageList empty.
	        File[] listFile = dirImages.listFiles();
	        for(File file:listFile){
	            // The suffix match is case-sensitive, so a file named IMG.JPG is skipped.
	            if(file.getName().endsWith(".jpg") || file.getName().endsWith(".png") || file.getName().endsWith(".jpeg"))
	            	imageList.add(new ImagePO(file.getAbsolutePath(), file, file.getName()));
	        }
        } catch(Exception e){
        	// show whatever was collected so far
        }
        finally{
	        // Placed in finally so the grid gets an adapter even when listing failed part way.
	        imageAdapter = new SquareImageViewAdapter(getActivity(), imageList);
	        gridView.setAdapter(imageAdapter);
        }
        gridView.setOnItemClickListener(this);
        // A long press enters or changes selection whether or not action mode is open; returning
        // true consumes it, so the click listener does not also fire.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            	onListItemSelect(position);
               return true;
            } 

         });
		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	
	@Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// CAB not active
		if (mActionMode == null ){
			Intent i = new Intent(getActivity(), ImageViewActivity.class); 
	        i.putExtra(ImageViewActivity.IMAGE_POS, Integer.toString(position));
	        i.putExtra(ImageViewActivity.TYPE, "album");
	        startActivity(i);	
		}
		else {
			// While action mode is open, a tap toggles selection instead of opening the image.
			onListItemSelect(position);
		}
    }
	
	/**
	 * Non-null while the contextual action bar is shown; set in onListItemSelect and cleared in
	 * onDestroyActionMode.
	 */
	private ActionMode mActionMode;
	
	/*
	 * Toggles the selection of an item and starts or finishes the contextual action mode accordingly
	 * */
	private void onListItemSelect(int position) {
	    imageAdapter.toggleSelection(position);//Toggle the selection
	    boolean hasCheckedItems = imageAdapter.getSelectedCount() > 0;//Check if any items are already selected or not
	    // Selecting a first item gives a count of 1 and starts the mode; unselecting the last one
	    // gives 0 and finishes it, and finishing leads to onDestroyActionMode, which clears
	    // mActionMode.
	    if (hasCheckedItems && mActionMode == null) {
	        // there are some selected items, start the actionMode
	        mActionMode = getActivity().startActionMode(new ActionModeCallback());
	    }
	    else if (!hasCheckedItems && mActionMode != null) // there no selected items, finish the actionMode
	        mActionMode.finish();
	    
	    if(mActionMode != null)
	        mActionMode.setTitle(String.valueOf(imageAdapter.getSelectedCount()) + " selected");//Set action mode title on item selection
	}
	
	/*
	 * Action Menu to share, upload or delete the selected photos
	 * */
	 private class ActionModeCallback implements ActionMode.Callback {
		 @SuppressWarnings("deprecation")
		@Override
	    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
	        mode.getMenuInflater().inflate(R.menu.context_delete_menu, menu);
	        return true;
	    }
	 
	    @Override
	    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
	        // Returning false tells the framework the menu was not changed.
	        return false;
	    }
	    
	    @SuppressWarnings("deprecation")
		@Override
	    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
	    	boolean result = true;
	    	SparseBooleanArray selected;
	        switch (item.getItemId()){
		        case R.id.menu_share:
		        	ArrayList<Uri> files = new ArrayList<Uri>();
		        	SparseBooleanArray shareItems = imageAdapter.getSelectedIds();
		        	// keyAt gives the adapter position of each entry, and entries whose value is
		        	// false are skipped.
		        	for (int i = (shareItems.size() - 1); i >= 0; i--) {
		        		if (shareItems.valueAt(i)) {
		        			ImagePO selectedItem = imageAdapter.getItem(shareItems.keyAt(i));
		        			File imgPath = new File(selectedItem.getImagePath());
		        			Uri uri = Uri.fromFile(imgPath);
		        			files.add(uri);
		        		}
		        	}
		        	Intent share = new Intent(Intent.ACTION_SEND);
		        	// The action becomes ACTION_SEND_MULTIPLE so that EXTRA_STREAM can carry the
		        	// whole list of file URIs.
		        	share.setAction(Intent.ACTION_SEND_MULTIPLE);
				    share.putExtra(Intent.EXTRA_SUBJECT, "ZenveRix photo");
				    share.setType("image/*");
				  
				    share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
				 
				    startActivity(Intent.createChooser(share, "Share Image!"));
		            // Finishing the mode clears the selection through onDestroyActionMode.
		            mode.finish();
		    	    result = true;
		    	    break;
		        case R.id.menu_upload:
		    		imagesToUpload = new ArrayList<String>();
		    		SparseBooleanArray selectedImages = imageAdapter.getSelectedIds();
		    		for (int i = (selectedImages.size() - 1); i >= 0; i--) {
		    			if (selectedImages.valueAt(i)) {
		    				ImagePO selectedItem = imageAdapter.getItem(selectedImages.keyAt(i));
		    				imagesToUpload.add(selectedItem.getImagePath());
		    			}
		    		}
		    		ParseGeoPoint geoPoint;
		    		// A new GPSTracker is made on each upload to read the current coordinates.
		    		gps = new GPSTracker(getActivity());
		    		geoPoint = geoPointFromLocation(gps.getLatitude(), gps.getLongitude());
		    		// uploadData only shows a dialog and returns at once, so mode.finish below
		    		// runs before the user picks a tag; the chosen paths live on in
		    		// imagesToUpload.
		    		uploadData(tagArrayList, postObjectId, imagesToUpload, geoPoint);
		    		mode.finish();
		    		result = true;
		    		break;
		        case R.id.menu_delete:
		        	selected = imageAdapter.getSelectedIds();
		        	// SparseBooleanArray keys are in ascending order, so walking from the end
		        	// removes the highest positions first and the lower keys still point at the
		        	// right items after each removal.
		        	for (int i = (selected.size() - 1); i >= 0; i--) {
		        		if (selected.valueAt(i)) {
		        			ImagePO selectedItem = imageAdapter.getItem(selected.keyAt(i));
		        			imageAdapter.remove(selectedItem);
		        			File file = new File(selectedItem.getImagePath());
		        			file.delete();
		        			// Sends a media scan for the deleted path so the media store drops its
		        			// entry.
		        			refreshGallery(file);
		        		}
		        	}
		            mode.finish();
		            result = true;
		            break;
		        default:
		        	result = false;
		        	break;
	        }
	        return result;    
	    }
	 
	    @Override
	    public void onDestroyActionMode(ActionMode mode) {
	        // Runs on every exit, whether from an action's finish or from the user closing the
	        // bar, so a selection never outlasts the mode.
	        imageAdapter.removeSelection();//Remove selection on ActionMode exit
	        mActionMode = null;
	    }
	}
	

	private void refreshGallery(File file){
    	// The scanner broadcast is sent through the hosting activity, so this needs the fragment
    	// to be attached.
    	Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
    	mediaScanIntent.setData(Uri.fromFile(file));
    	getActivity().sendBroadcast(mediaScanIntent);
	}
	
	/*
	 * This method takes in a file and returns the byte array of the image file
	 * */
	private byte[] readInFile(File file) throws IOException{
        // Copies the file in chunks of up to 16384 bytes until read returns -1; a 40000-byte file
        // takes reads of 16384, 16384 and 7232 when each read fills the buffer.
        InputStream input_stream = new BufferedInputStream(new FileInputStream(file));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] data = new byte[16384];

        int bytes_read;
        while ((bytes_read = input_stream.read(data, 0, data.length)) != -1) {
          buffer.write(data, 0, bytes_read);
        }
        input_stream.close();
        return buffer.toByteArray();
    }
	
	/*
	 * Builds a ParseGeoPoint from the given coordinates
	 * */
	private ParseGeoPoint geoPointFromLocation(double latitude, double longitude) {
	    return new ParseGeoPoint(latitude, longitude);
	}
	
	/*
	 * This methods handles the image upload and the data object creation
	 * */
	private void uploadData(final ArrayList<String> tagArrayList, final List<String> postObjectId, final ArrayList<String> imagePaths, final ParseGeoPoint geoPoint){
		// The tag names become the dialog's rows, so the picked row index is also the index into
		// postObjectId.
		final CharSequence[] items = tagArrayList.toArray(new CharSequence[tagArrayList.size()]);
		if (items.length > 0){
	    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("Select A Tag to Upload Images");
			builder.setItems(items, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, final int item) {
			    		// Copied for the nested listener, whose own item parameter hides this one.
			    		final int itemToUpload = item;
				    	final CharSequence[] items = {"Confirm", "Cancel"};
				    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
						builder.setTitle("Confirm Upload");
						builder.setItems(items, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int item) {
						    	// The choice is matched by its label, so Cancel or dismissing the
						    	// dialog does nothing.
						    	if (items[item].equals("Confirm")){
						        	// Taken before the thread starts; the toasts in the save
						        	// callback use this context rather than the fragment's
						        	// activity.
						        	final Context context = getActivity().getApplicationContext();
						        	Thread thread = new Thread(new Runnable() {
							        	public void run() {
							    	        File imageFile = null;
							    	        byte[] imageByte = null;
							    	        List<ParseObject> listObjects = new ArrayList<ParseObject>();
							    	        for (int i = 0 ; i < imagePaths.size(); i++){
							    	        	imageFile = new File(imagePaths.get(i));
							    	        	ExifInterface ei = null;
												try {
													imageByte = Files.toByteArray(imageFile);
										    	    ei = new ExifInterface(imageFile.getAbsolutePath());
												} catch (Exception e) {
													e.printStackTrace();
													// An unreadable file is left out of the batch.
													continue;
												}
							    	            
							    	    	    
							    	            GetImageEXIFData geo = new GetImageEXIFData(ei);
							    	            // takenAt comes from the file's last-modified time,
							    	            // not from an EXIF timestamp.
							    	            long modifiedTime = imageFile.lastModified();
							    	            Date dat = new Date(modifiedTime);            
							    	            // The EXIF Latitude and Longitude are narrowed to
							    	            // float before the geo point is built.
							    	            ParseGeoPoint point = geoPointFromLocation(geo.Latitude.floatValue() , geo.Longitude.floatValue());
							    	            // Each ParseFile has the fixed name picturePath and
							    	            // holds the image bytes; its save starts here, and
							    	            // the Image object refers to it through imagefile.
							    	            final ParseFile file = new ParseFile("picturePath", imageByte);
							    	            file.saveInBackground();	
							    	            ParseObject imgupload = new ParseObject("Image");
							    		        imgupload.put("user", ParseUser.getCurrentUser());
							    		        // Links the image to the chosen Post by storing that
							    		        // Post's objectId string.
							    		        imgupload.put("tagid", postObjectId.get(itemToUpload));
							    		        imgupload.put("name", imageFile.getName());
							    		        imgupload.put("takenAt", dat);
							    		        imgupload.put("imagefile", file);
							    		        imgupload.put("location", point);
							    		        listObjects.add(imgupload);
									        }
							    	        // All Image objects are saved in one batch after the
							    	        // loop; the user is told how it went.
							    	        ParseObject.saveAllInBackground(listObjects, new SaveCallback() {

												@Override
												public void done(ParseException e) {
													// A null exception means the batch save succeeded.
													if (e != null){
														System.out.println(e.getMessage());
														Toast.makeText(context, "Images could not be uploaded: " + e.getMessage(), Toast.LENGTH_SHORT).show();
													} else {
														Toast.makeText(context, "Images uploaded to cloud", Toast.LENGTH_SHORT).show();
													}
													
												}});							    	            
							        	}		});
					    			thread.start();
						    	}
						    }
						});
						AlertDialog alert1 = builder.create();
						alert1.show();
			    	}
			});
			AlertDialog alert = builder.create();
			alert.show();
	    }
	    else {
	    	// Reached when LoadTagsTask found no posts, failed, or had not yet filled the lists.
	    	Toast.makeText(getActivity(), "No tags available, Please create a tag and try uploading again", Toast.LENGTH_SHORT).show();
	    }
	}
}
