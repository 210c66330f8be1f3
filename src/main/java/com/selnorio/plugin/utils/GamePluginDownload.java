/*
 * Manages a plugin APK kept on external storage. checkPluginVersion calls an update endpoint,
 * stores the returned MD5 and SDK version in the "game_plugin" SharedPreferences, and reports the
 * download URL, plugin version and force-update flag to a PPSPluginUpdateListener. downloadPlugin
 * fetches that URL into a temp file under getPluginPath, renames it to the final name, and reports
 * to a PPSPluginDownloadListener and PingBackController. Each task lives in a static field, so a
 * new call is ignored while the previous task of that kind is running. getFileMD5 and getPluginMd5
 * let callers compare a file with the stored hash.
 */
package com.selnorio.plugin.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.iqiyi.sdk.platform.GamePlatformConstans;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class GamePluginDownload {
	public static final String SDK_PLUGIN_NAME = "MimeLinSDK";
	public static final String SDK_PLUGIN_NAME_TW = "MimeLinSDK_tw";
	public static final String SINGLE_SDK_PLUGIN = "MimeLinSingleSDK";
	public static final String SINGLE_AD_SDK_PLUGIN = "MimeLinSingleAdSDK";
	/**
	 * Built once when the class loads, from the external storage root plus a fixed hidden folder.
	 */
	private static final String PLUGIN_PATH = Environment.getExternalStorageDirectory()+"/selnorio/.plugin";
	/**
	 * Free-space threshold in megabytes used by isAvaiableSpace.
	 */
	public final static int FREE_MB = 20;
	
	/**
	 * 接口：检查sdcard是否有足够空间供SDK使用
	 */
	public static boolean isAvaiableSpace() {
		boolean ishasSpace = false;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdcard = Environment.getExternalStorageDirectory().getPath();
			StatFs statFs = new StatFs(sdcard);
			long blockSize = statFs.getBlockSize();
			long blocks = statFs.getAvailableBlocks();
			// Integer division rounds down to whole megabytes. For example, 5,000 blocks of 4,096
			// bytes is 20,480,000 bytes, or 19 MB, which fails the check; the result must be at
			// least 21 MB to pass.
			long availableSpare = (blocks * blockSize) / (1024 * 1024);

			if (availableSpare > FREE_MB) {
				ishasSpace = true;
			}
		}
		return ishasSpace;
	}
	
	public static void savePluginMd5(Context context,String md5,String sdkVersion){
		// An empty or null md5 leaves both stored values unchanged, so a blank hash also keeps the
		// old sdkVersion.
		if(!TextUtils.isEmpty(md5)){
			SharedPreferences sp = context.getSharedPreferences("game_plugin", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("md5", md5);
			editor.putString("sdkVersion", sdkVersion);
			editor.commit();			
		}
	}
	
	public static String getPluginPath(){
		// Uses a version-named subfolder, or a test folder in debug builds. Every call creates the
		// directory if it is missing.
		String pluginPath = PLUGIN_PATH+"/5.7.0";
		if(GamePlatformConstans.DEBUG){
			pluginPath = Environment.getExternalStorageDirectory()+"/selnorio/.plugin/test";
		}
		File file = new File(pluginPath);
		if(!file.exists()){
			file.mkdirs();
		}

		return pluginPath;
	}

	public static String getPluginMd5(Context context) {
		SharedPreferences sp = context.getSharedPreferences("game_plugin", Context.MODE_PRIVATE);
		// Returns an empty string when no hash has been saved yet.
		String md5 = sp.getString("md5","");
		return md5;
	}
	
	public static String getPluginSdkVersion(Context context) {
		SharedPreferences sp = context.getSharedPreferences("game_plugin", Context.MODE_PRIVATE);
		String sdkVersion = sp.getString("sdkVersion","");
		return sdkVersion;
	}

	
	private static AsyncTask<String,Integer,String> checkTask;
	public static void checkPluginVersion(final Context context,String gameid,int versionCode,final PPSPluginUpdateListener callListener){
		GameLog.log_i("checkPluginVersion");
		// While the previous check is running, this call does nothing, and its listener is never
		// called.
		if(checkTask == null || checkTask.getStatus() != AsyncTask.Status.RUNNING){
			checkTask = new AsyncTask<String,Integer,String>() {
				@Override
				protected String doInBackground(String... params) {
					// The params are the game id, the fixed SDK version string and the version
					// code, in the order passed to execute below.
					String url = GameConfigs.getUpdateUrl(params[0], params[1], params[2]);
					HttpGet getMethod = new HttpGet(url);
	                HttpClient client = new DefaultHttpClient();
	                try {
	        			HttpResponse response = client.execute(getMethod);
	        			// A non-200 status, a status other than 1, a URL that is not a network
	        			// URL, or any caught exception all end at return null, which onPostExecute
	        			// turns into onFail.
	        			if(response.getStatusLine().getStatusCode() == 200){
	        				String respText = EntityUtils.toString(response.getEntity(), "utf-8");
	        				JSONObject obj = new JSONObject(respText);
	        				int status = obj.getInt("status");
	        				if(1 == status){
	        					String url1 = obj.getJSONObject("data").getString("download_url").trim();
	        					String md5 = obj.getJSONObject("data").getString("md5");
	        					String sdkVersion = obj.getJSONObject("data").getString("mobile_sdk_version");
	        					String pluginVersion = obj.getJSONObject("data").getString("sdk_version");
	        					String force_update = "0";
	        					if(obj.getJSONObject("data").has("force_update"))
	        						force_update = obj.getJSONObject("data").getString("force_update");
	        					
	        					// Both a missing key and a blank value become "0".
	        					if(TextUtils.isEmpty(force_update)) force_update = "0";
	        					// The hash is saved before the URL is validated, so it is updated
	        					// even when the URL is rejected.
	        					savePluginMd5(context, md5, sdkVersion);
	        					if(URLUtil.isNetworkUrl(url1)){
	        						// The three fields are packed into one String result separated
	        						// by "∑", and onPostExecute splits them back by position. The
	        						// fields must therefore not contain that character.
	        						return url1+"∑"+pluginVersion+"∑"+force_update;
	        					}
	        				}
	        			}
	        		} catch (ClientProtocolException e) {
	        			e.printStackTrace();
	        		} catch (IOException e) {
	        			e.printStackTrace();
	        		} catch (JSONException e) {
						e.printStackTrace();
					}
	                return null;
				}
				
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if(!TextUtils.isEmpty(result)){
						if(callListener != null){
				            String[] temp = result.split("∑");
				            String plugin_url = temp[0];
				            String plugin_version = temp[1];
				            String force_update = temp[2];
							callListener.onUpdate(plugin_url, plugin_version,force_update);
						}
					} else if(callListener != null){
						callListener.onFail();
					}
				}
			};
			checkTask.execute(new String[]{gameid,"5.7.0",String.valueOf(versionCode)});
		}
	}
	
	private static AsyncTask<String,Integer,File> downloadTask;
	public static void downloadPlugin(final Context context,final String pluginName,final String pluginUrl,final String pluginVersion,final String force_update,final PPSPluginDownloadListener callListener){
		GameLog.log_i("downloadPlugin");
		// The ping-back is sent on every call, even when the download is then skipped because
		// another one is running.
		PingBackController.getInstance().updatePB(context,force_update);
		if(downloadTask == null || downloadTask.getStatus() != AsyncTask.Status.RUNNING){
			downloadTask = new AsyncTask<String,Integer,File>() {

                @Override
				protected File doInBackground(String... params) {
                	String url = params[0];
					String fileName = params[1];
                    String plugin_version = params[2];
                	InputStream input = null;
                	FileOutputStream out = null;
                	HttpGet getMethod = new HttpGet(url);
                	HttpParams ht = new BasicHttpParams();
                	// Only the connection timeout (30 s) is set here, not a read timeout.
                	HttpConnectionParams.setConnectionTimeout(ht, 30000);
                	DefaultHttpClient client = new DefaultHttpClient(ht);
                	// The handler keeps a URI. On failure, its host is sent through sendLog when
                	// the URI is present.
                	GameRedirectHandler grh = new GameRedirectHandler();
                	client.setRedirectHandler(grh);
                	try {
            			HttpResponse response = client.execute(getMethod);
            			if(response.getStatusLine().getStatusCode() == 200){
            				// The body is written to temp.apk first, so an interrupted download
            				// never replaces the final file.
            				File temp = new File(getPluginPath()+"/temp.apk");
            				if(temp.exists()){
            					// The existing file is renamed to a timestamped name and deleted,
            					// which frees the fixed name for createNewFile.
            					File to = new File(temp.getAbsolutePath()+System.currentTimeMillis());
            					temp.renameTo(to);
            					to.delete();
            				}
            				temp.createNewFile();
            				input = response.getEntity().getContent();
            				out = new FileOutputStream(temp);
            				byte[] arrayOfByte = new byte[1024];
            				while (true) {
            					int bytes = input.read(arrayOfByte);
            					if (bytes == -1) {
            						break;
            					}else{
            						out.write(arrayOfByte, 0, bytes);
            					}
            				}
            				
            				// The final file is pluginName + ".apk" in the same folder.
            				File file = new File(getPluginPath()+"/"+fileName+".apk");
            				if(file.exists()){
            					File to = new File(file.getAbsolutePath()+System.currentTimeMillis());
            					file.renameTo(to);
            					to.delete();
            				}
            				// If the rename fails, execution falls through to return null, so the
            				// listener gets onFail and temp.apk stays on disk.
            				if(temp.renameTo(file)){
            				    return file;
            				}
            			}else{
            				// Failure code "2" means a non-200 status or a SocketException, and
            				// "6" means any other protocol or IO error.
            				PingBackController.getInstance().updateFailedPB(context,force_update,"2");
							if(grh.getURI() != null){
								sendLog(grh.getURI().getHost(),plugin_version);
							}
            			}
            		} catch (SocketException e) {
            			// This catch must stay before the IOException catch, because
            			// SocketException is a subclass of IOException and would otherwise be
            			// reported as "6".
            			e.printStackTrace();
            			PingBackController.getInstance().updateFailedPB(context,force_update,"2");
            		} catch (ClientProtocolException e) {
            			e.printStackTrace();
            			PingBackController.getInstance().updateFailedPB(context,force_update,"6");
						if(grh.getURI() != null){
							sendLog(grh.getURI().getHost(),plugin_version);
						}
            		} catch (IOException e) {
            			e.printStackTrace();
            			PingBackController.getInstance().updateFailedPB(context,force_update,"6");
						if(grh.getURI() != null){
							sendLog(grh.getURI().getHost(),plugin_version);
						}
            		} finally {
            			try {
            				if(input != null){
            					input.close();
            				}
							if(out != null)
            				out.close();
                		} catch (IOException e) {
                			e.printStackTrace();
                		}
            		}
					return null;
				}
                
				protected void onPostExecute(File result) {
					super.onPostExecute(result);
					// null stands for every failure path, and the success ping-back is sent only
					// when a file is returned.
					if(result == null){
						if(callListener != null)
						callListener.onFail();
					} else {
						PingBackController.getInstance().updateSuccessPB(context,force_update);
						if(callListener != null)
						callListener.onSuccess(result);
					}
				};
			};
			downloadTask.execute(new String[]{pluginUrl,pluginName,pluginVersion});
		}
	}
	
	/**
	 * Sends the failing host and plugin version as query parameters and ignores the response. It
	 * runs on the calling thread, here the download task's background thread.
	 */
	private static void sendLog(String ip,String plugin){
		if(!TextUtils.isEmpty(ip)){
			String url = "http://log.example/v5/yx/e_cdn?c_ip="+ip
                    +"&sdk_ver="+GameConfigs.GAMEID+"_5.7.0&plugin="+plugin;
			
			HttpParams ht = new BasicHttpParams();
        	HttpConnectionParams.setConnectionTimeout(ht, 30000);
        	DefaultHttpClient client = new DefaultHttpClient(ht);
        	HttpGet getMethod = new HttpGet(url);
        	try {
				client.execute(getMethod);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Shuts down the connection manager on every outcome, since each call creates its
				// own client.
				client.getConnectionManager().shutdown();
			}
		}
	}
	
	public static boolean isInstallSDCard(){
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getFileMD5(File file) {
		String value = null;
		// Returns null for a missing path or a directory. It also returns null, through value,
		// when reading fails.
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		byte buffer[] = new byte[1024];
		int len = 0;
		try {
			digest = MessageDigest.getInstance("MD5");
			FileInputStream in = new FileInputStream(file);
			while ((len = in.read(buffer, 0, 1024)) != -1) {
				digest.update(buffer, 0, len);
			}
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			return value;
		}
		byte[] bytes = digest.digest();
		StringBuffer sb = new StringBuffer();
		// Each byte becomes two lowercase hex digits, so an MD5 hash gives 32 characters. For
		// example, 0x0a becomes "0a"; without the padding it would be "a" and shift later digits.
		for (int i = 0; i < bytes.length; i++) {
			int bt = bytes[i] & 0xff;
			String str = Integer.toHexString(bt);
			if (bt <= 0xf) {
				str = "0" + str;
			}
			sb.append(str);
		}
		value = sb.toString();
		return value;
	}
	
	public static boolean fileCopy(File f1, File f2) {
    	FileInputStream in = null;
    	FileOutputStream out = null;
    	FileChannel fic = null;
    	FileChannel foc = null;
    	try {
			in = new FileInputStream(f1);
			out = new FileOutputStream(f2);
    		fic = in.getChannel();
    		foc = out.getChannel();
    		// Creates or truncates f2, then copies all of f1 through the channels. The method
    		// returns true once transferTo returns and false on any IOException.
    		fic.transferTo(0, fic.size(), foc);
    		return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (fic != null)
					fic.close();
				if (out != null)
					out.close();
				if (foc != null)
					foc.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
	/**
	 * Called on the main thread from onPostExecute. onSuccess receives the renamed final APK.
	 */
	public static interface PPSPluginDownloadListener {
		public void onSuccess(File file);
		public void onFail();
	}
	/**
	 * onUpdate receives the three fields split from the task result. force_update is "0" when the
	 * server omits it or sends it blank.
	 */
	public static interface PPSPluginUpdateListener {
		public void onUpdate(String url,String pluginVersion,String force_update);
		public void onFail();
	}
}
