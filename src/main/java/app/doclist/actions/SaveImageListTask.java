/*
 * AsyncTask that saves the given image list. In the background it rebuilds the img array of the
 * activity's list JSON from the bean names, in list order, and writes the whole JSON to listPath.
 * Back on the UI thread it hides the loading view and clears isConverting.
 */
package app.doclist.actions;

import android.os.AsyncTask;

import app.helper.AppUtils;

import talvaria.imagetotext.pdfscanner.camera.scanner.activity.ImageListOne;
import talvaria.imagetotext.pdfscanner.camera.scanner.model.ImageBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SaveImageListTask extends AsyncTask<Void, Void, Void> {
	
	public final ImageListOne activity;
	public final List<ImageBean> imageList;
	
	public SaveImageListTask(ImageListOne activity, List<ImageBean> imageList) {
		this.activity = activity;
		this.imageList = imageList;
	}
	
	@Override
	public Void doInBackground(Void... params) {
		JSONObject json = activity.listJson;
		JSONArray imageArray = new JSONArray();
		
		for (ImageBean bean : imageList) {
			imageArray.put(bean.name);
		}
		
		try {
			json.put("img", imageArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// The file is written even when the put failed, and in that case it keeps the previous img
		// array.
		AppUtils.writeStringToFile(activity.listPath, json.toString());
		activity.listJson = json;
		
		return null;
	}
	
	@Override
	public void onPostExecute(Void result) {
		activity.hiddenLoading();
		super.onPostExecute(result);
		activity.isConverting = false;
	}
}
