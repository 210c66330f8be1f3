/*
 * Downloads an APK update from a URL held in static fields, shows its progress, then opens the
 * system package installer on the file. onCreate works out a versioned save path and starts
 * MyAsyncTask. The task reads the content length, splits the byte range into three blocks and runs
 * one blockDownloadThread per block, each appending to its own part file. The threads add their
 * byte counts to the shared readLength under a lock, while the task polls a CountDownLatch and
 * posts progress codes to progressHandler, which updates the views on the UI thread. Once
 * readLength reaches totalLength, the parts are joined in block order and installAPK runs.
 */
package com.galravia.sdk.tgame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.CountDownLatch;

public class UpdateActivity extends Activity {

	/**
	 * Read only in onCreate, so it must be set before the activity starts; a null or blank value
	 * skips the download.
	 */
	public static String DownloadUrl = "";//下载地址
	/**
	 * Becomes part of the APK file name, and initDir deletes update files whose names lack it.
	 */
	public static String AppVersion = "";//版本号
	/**
	 * Holds the three display texts parsed in progressHandler; a blank value keeps the built-in
	 * texts.
	 */
	public static String LocalInfo = "";//本地化

	/**
	 * Fallback only: onCreate replaces it with the app's external downloads directory when that
	 * directory is available.
	 */
	private String mSavePath = "/sdcard/download";// 保存路径
	private String mFileName = "hqg_update.apk";// 保存名称
	private String mFullSavePath = mSavePath + "/" + mFileName;// 保存路径+名称

	/**
	 * Bytes received so far across all block threads; with totalLength it gives the percentage,
	 * e.g. 500 of 1000 bytes is 50.
	 */
	int readLength = 0;
	int totalLength = 0;
	private ProgressBar progress;
	private TextView mTxtView;
	/**
	 * Set when the task finishes, so onRestart knows the file may be ready to install.
	 */
	private boolean downloadEnd = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	
		super.onCreate(savedInstanceState);

		int updateViewID = getResID("update_activity", "layout");
		setContentView(updateViewID);
		progress = (ProgressBar) findViewById(getResID("progressBar1", "id"));
		mTxtView = (TextView) findViewById(getResID("textView1", "id"));
		
		// getExternalFilesDir returns null when shared storage is unavailable, and the fallback
		// path is then kept.
		File saveDir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (saveDir != null) {
			mSavePath = saveDir.getPath();
		}
		// The version in the name lets a complete file of the same version be reused and lets
		// initDir remove files from other versions.
		mFileName = "hqg_update_"+AppVersion+".apk";
		mFullSavePath = mSavePath + "/" + mFileName;

		if (DownloadUrl != null && DownloadUrl.trim().length() > 0) {
			if (null == downloadTask) {
				downloadTask = new MyAsyncTask();
			}
			downloadTask.execute(DownloadUrl);
		} else {
			Toast.makeText(
					this,
					"",
					Toast.LENGTH_SHORT).show();
		}

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back to the activity after the task has ended, e.g. after leaving the installer,
		// opens the installer again if the file is still there.
		if(downloadEnd){
			File mtempFile = new File(mFullSavePath);
	    	if(mtempFile.exists()){
	    		installAPK();
	    	}
		}
	}

	private MyAsyncTask downloadTask;

	private int mCurProgress;// current progress

	/**
	 * Resolves a resource by name and type through getIdentifier, which yields 0 when nothing
	 * matches; a missing name is only logged, and 0 is returned.
	 */
	public int getResID(String name, String type) {

		int resID = getResources().getIdentifier(name, type, getPackageName());
		if (resID <= 0) {
			Log.i("unity", "" + name);
		} else {
			Log.i("unity", "" + name + resID);
		}

		return resID;
	}
	
	/**
	 * Consumes the back key without calling super, so the activity stays open.
	 */
	@Override
	public void onBackPressed() {
		return;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {		
		return false;
	}

	/**
	 * Created on the main thread, so handleMessage runs there and may touch views on behalf of the
	 * worker threads.
	 */
	private Handler progressHandler = new Handler() {
		public void handleMessage(Message msg) {
			
			String stitle = "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
			String supPGFail = "\ufffd\ufffd\ufffd\u04f3\ufffd\u02b1,\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd";
			String slinkFail = "";
			
			// LocalInfo carries the three texts separated by "#_&_#"
			if(LocalInfo!= null && LocalInfo.trim().length() > 0){
				// e.g. "A#_&_#B#_&_#C" gives title A and toast texts B and C; with fewer than
				// three parts the defaults stay.
				String temp[] = LocalInfo.split("#_&_#");
				if (temp.length>=3) {
					stitle = temp[0];
					supPGFail = temp[1];
					slinkFail = temp[2];
				}
			}
			
			// Codes: 0 refreshes the percentage and counts, 1 marks the end, 2 and 3 show failure
			// toasts.
			switch (msg.what) {
			case 0:
				progress.setProgress(mCurProgress);
				setTitle(stitle + " (" + mCurProgress + "%)");
				// Counts are shown in KB by integer division, e.g. 5000 bytes shows as 4.
				mTxtView.setText((readLength / 1024) + "" + (totalLength / 1024) + "");
				break;
			case 1:
				progress.setProgress(totalLength);
				break;
			case 2:
				Toast.makeText(UpdateActivity.this,
						supPGFail, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(UpdateActivity.this,
						slinkFail, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	public class MyAsyncTask extends AsyncTask<String, Integer, Object> {

		/**
		 * Counted down once by each block thread, whether it finishes, fails or has nothing left
		 * to fetch.
		 */
		private CountDownLatch threadsSignal;
		private int threadNum = 3;
		/**
		 * Shared by all block threads to serialize updates to readLength.
		 */
		private byte[] lock = new byte[1];

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("", "begin");
		}

		protected void initDir() {
			File tmpFile = new File(mSavePath);
			if (!tmpFile.exists()) {
				tmpFile.mkdir();
			}
			File[] files = tmpFile.listFiles();
			for (int i = 0; files != null && i < files.length; i++) {
				String strtemp = files[i].getName();
				// Files of the current version, both final and part files, are kept so a later run
				// can reuse or resume them.
				if(strtemp.contains("hqg_update_") && !strtemp.contains(AppVersion))
				{
					files[i].delete();
				}
			}
		}

		protected File mergeFiles(File[] tempFiles) throws IOException {

			// Part 0 becomes the final file by rename, so only the later parts are copied, in
			// block order, onto its end.
			tempFiles[0].renameTo(new File(mFullSavePath));
			
			File file = new File(mFullSavePath);
			
			BufferedOutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file, true));

			for (int i = 1; i < threadNum; i++) {
				BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(tempFiles[i]));
				byte[] buffer = new byte[1024 * 4];
				int length = -1;
				int index = 0;
				while ((length = inputStream.read(buffer)) != -1) {
					index++;
					outputStream.write(buffer, 0, length);
					if (index % 10 == 0) {
						outputStream.flush();
					}
				}
				inputStream.close();
				outputStream.flush();
				// Each part is deleted once it has been appended.
				tempFiles[i].delete();
			}

			outputStream.flush();
			outputStream.close();
			return file;

		}

		@Override
		protected Object doInBackground(String... params) {
			
			super.onProgressUpdate(0);
			initDir();
			File file = null;
			threadNum = 3;
			readLength = 0;
			progressHandler.sendEmptyMessage(0);

			try {
				String urlStr = params[0];
				URL url = new URL(urlStr);
				try {
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setAllowUserInteraction(true);
					conn.setRequestMethod("GET");
					conn.setReadTimeout(5000);
					conn.setRequestProperty("User-Agent", "");
					// This request is used only to learn the content length; the connection is
					// closed straight after.
					conn.setRequestProperty("Range", "bytes=0-");
					conn.connect();
					totalLength = conn.getContentLength();
					conn.disconnect();

					file = new File(mFullSavePath);
					if (file.exists()) {
						// A file of exactly the reported length counts as already downloaded and
						// is returned at once; any other length is discarded.
						if (totalLength == file.length()) {
							readLength = totalLength;
							mCurProgress = 100;
							progressHandler.sendEmptyMessage(0);
							return file;
						} else {
							file.delete();
						}
					}

					threadsSignal = new CountDownLatch(threadNum);// thread counter

					// e.g. 1000 bytes over 3 threads gives blocks 0-332, 333-665 and 666 to the
					// end.
					long blockLength = totalLength / threadNum;
					long startPos = 0;
					long endPos = 0;
					blockDownloadThread[] downloadList = new blockDownloadThread[threadNum];

					for (int i = 0; i < threadNum; i++) {
						startPos = blockLength * i;
						if (i == threadNum - 1) {
							endPos = totalLength;
						} else {
							endPos = (i + 1) * blockLength - 1;
						}

						downloadList[i] = new blockDownloadThread(this, startPos, endPos, urlStr, i);
						downloadList[i].start();
					}

					// Polls every 100 ms so progress keeps reaching the UI while the threads run.
					while (threadsSignal.getCount() > 0) {
						mCurProgress = (int) ((float) readLength / totalLength * 100);
						progressHandler.sendEmptyMessage(0);
						Thread.sleep(100);
					}

					threadsSignal.await();
					mCurProgress = (int) ((float) readLength / totalLength * 100);
					progressHandler.sendEmptyMessage(0);
					// An incomplete download returns null, so no install happens; the part files
					// stay on disk for the next attempt to resume from.
					if (readLength < totalLength) {
						return null;
					}
					
					File tfile[] = new File[threadNum];
					for(int i=0;i<tfile.length;i++){
						tfile[i] = downloadList[i].tempFile;
					}
					file = mergeFiles(tfile);
					return file;
				} catch (IOException e) {
					progressHandler.sendEmptyMessage(3);
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			} catch (MalformedURLException e) {
				progressHandler.sendEmptyMessage(3);
				e.printStackTrace();
			}

			return file;

		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			if (progress != null) {
				progress.setProgress(values[0]);
			}
			Log.d("", "progress:" + values[0].toString());
			
			if (progress != null) {
				Log.d("", "bar progress:" + progress.getProgress());
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			
			downloadEnd = true;
			Log.d("", "end");
			
			progressHandler.sendEmptyMessage(1);

			if (result != null) {
				installAPK();
			}
		}
		
		class blockDownloadThread extends Thread {
			private long startPosition;
			private long endPosition;
			private String urlStr;
			private File tempFile = null;
			private MyAsyncTask callObj;

			public blockDownloadThread(MyAsyncTask obj, long startPosition,
					long endPosition, String urlStr, int id) {
				callObj = obj;
				this.startPosition = startPosition;
				this.endPosition = endPosition;
				this.urlStr = urlStr;

				try {
					// The part file is named after the final path followed by the block index.
					tempFile = new File(mFullSavePath + id);
					if (!tempFile.exists())
						tempFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// resume from what an earlier attempt already wrote
				long len = tempFile.length();
				synchronized (obj.lock) {
					readLength += len;
				}
				// e.g. a block starting at 333 whose part file already holds 100 bytes requests
				// bytes from 433 on.
				this.startPosition += len;
			}

			public void run() {
				if (tempFile == null)
					return;
				// A block already fully on disk needs no request but must still count down the
				// latch.
				if(startPosition>=endPosition)
				{
					callObj.threadsSignal.countDown();
					return;
				}

				try {
					URL url = new URL(urlStr);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setAllowUserInteraction(true);
					conn.setRequestMethod("GET");
					conn.setReadTimeout(10000);
					conn.setRequestProperty("User-Agent", "");
					conn.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
					InputStream inputStream = conn.getInputStream();
					// Opened in append mode so new bytes follow those kept from an earlier
					// attempt.
					BufferedOutputStream threadfile = new BufferedOutputStream(new FileOutputStream(tempFile.getPath(),true));
					
					conn.connect();
					// An HTTP error status makes the thread skip reading, so readLength stays
					// short and the task returns null.
					if (conn.getResponseCode() >= 400 || inputStream == null) {
						synchronized (callObj.lock) {
							progressHandler.sendEmptyMessage(3);
						}
					} else {
						int len = -1;
						byte[] buffer = new byte[1024];
						int index = 0;
						while ((len = inputStream.read(buffer)) != -1) {
							threadfile.write(buffer, 0, len);
							index++;
							synchronized (callObj.lock) {
								readLength += len;
							}

							if (index % 10 == 0) {
								threadfile.flush();
							}
						}
					}

					conn.disconnect();
					threadfile.flush();
					threadfile.close();
					inputStream.close();

				} catch (IOException e) {
					e.printStackTrace();
					progressHandler.sendEmptyMessage(3);
				} finally {
					// Counting down in finally lets the task's wait end even when this thread
					// throws.
					callObj.threadsSignal.countDown();
				}
			}
		}
	}
	
    private void installAPK()
    {
    	// Points ACTION_VIEW at the file URI with the package archive MIME type, so the system
    	// installer handles it.
    	Intent intent = new Intent(Intent.ACTION_VIEW);    
    	intent.setDataAndType(Uri.fromFile(new File(mFullSavePath)), "application/vnd.android.package-archive");      
        startActivity(intent);    
    }
}
