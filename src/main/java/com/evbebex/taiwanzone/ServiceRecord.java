/*
 * Runs as a bound service that records audio through MediaRecordFunc, plays the last recording
 * back with a MediaPlayer, and uploads it, sending each step to registered clients as an integer
 * code through callback. Clients bind, register a Recordcallback, call torecord to start, then
 * tocancel to stop. After that, toplay or toupload act on the finished file; both do nothing until
 * a recording has stopped. The stub, the timer thread and the upload listeners all share the
 * fields mState, recorded, playing and picPath, with no locking except in callback. Uploads take
 * one of two paths: the cloud upload SDK, or UploadUtil over HTTP, chosen by the current
 * requestURL.
 */
package com.evbebex.taiwanzone;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.evbebex.taiwanzone.fragments.UploadUtil;
import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;
import com.tencent.upload.task.impl.FileUploadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;

public class ServiceRecord extends Service implements UploadUtil.OnUploadProcessListener {
	 private MediaPlayer   mPlayer = null;
	 private int mState =-1;//-1空闲或录音完成，1录音中
	 private int recording=0;
	 /**
	  * Set to 1 by stop() once a recording has finished. toplay and toupload do nothing unless it
	  * is 1, and torecord, record and toupload reset it to 0.
	  */
	 private int recorded=0;
	 /**
	  * 1 while the MediaPlayer is playing; toplay uses it to choose between starting and stopping
	  * playback.
	  */
	 private int playing=0;
	 /**
	  * Path of the last finished recording, read from AudioFileFunc in stop(); it is both the
	  * playback source and the file that is uploaded.
	  */
	 private String picPath ="";
	 private String filename="";
	 private String appid="";
	 private String s3name="";
	 private String pfile="";
	 String currentmode = "";
	 protected static final int TO_UPLOAD_FILE = 1;
	 protected static final int UPLOAD_FILE_DONE = 2;
	 /**
	  * Static and overwritten by each torecord call, so the most recent call decides where the
	  * next upload goes.
	  */
	 private static String requestURL = "http://upload.example/"+CommonUtilities.serverfilepath+"/photo_upload.php?filename=312121"; 
	 public static final int TO_SELECT_PHOTO = 3 ;
	 public static final int SELECT_PIC_BY_TACK_PHOTO = 10 ;  
	 public static final int SELECT_PIC_BY_PICK_PHOTO = 20 ; 
	 public static final int SELECT_PIC_BY_Audio = 40; 
	
	 private UIThread uiThread;
	
	
	
	public static final String KEY_PHOTO_PATH = "photo_path";


	
	
	/**
	 * Binder returned by onBind. Its calls arrive on binder threads and drive recording, playback
	 * and upload through the private methods below.
	 */
	private final Recordbinder.Stub rBinder = new Recordbinder.Stub(){
	
		
		public void stopRunningTask() throws RemoteException {

		}

		public boolean isTaskRunning() throws RemoteException {
			return false;
		}

		public void registerCallback(Recordcallback arg0)
				throws RemoteException {
			if (arg0 != null)
				rCallbacks.register(arg0);
		
		}

		public void unregisterCallback(Recordcallback arg0)
				throws RemoteException {
			if (arg0 != null)
				rCallbacks.unregister(arg0);
			
		}

		@Override
		public void torecord(String surl,String filenameIN,String appidIN,String s3IN,String pfileIN) throws RemoteException {

            // The upload target fields are stored after record() starts; they are only read when
            // toupload runs later.
            recorded=0;

            record();
            
            filename=filenameIN;
            appid=appidIN;
            s3name=s3IN;
            pfile=pfileIN;
    		requestURL=surl;
		}

		@Override
		public void tocancel() throws RemoteException {

			stop();
			recording=0;

			
		}

		@Override
		public void toupload() throws RemoteException {
			// Upload starts only for a finished recording; clearing recorded afterwards means a
			// second toupload is ignored until another recording stops.
			if(recorded==1)
			{
				gouploadfile();
				recorded=0;
				recording=0;

			}
			
		}

		@Override
		public void toplay() throws RemoteException {
			if(recorded==1)
			{
				// Toggle: the first call plays the finished recording, a call during playback
				// stops it.
				if(playing==0)
				{
			startPlaying();
				}
				else
				{
					stopPlaying();
				}
			}
			
		}

		
		
	};
	
	 class UIThread implements Runnable{					//녹음 시간(초) 카운트 쓰레드
		/**
		 * Seconds since recording started, raised by one on each pass of the loop.
		 */
		int mTimeMill=0;

		/**
		 * volatile so the false written by stopThread from another thread is seen by the loop.
		 */
		volatile boolean vRun=true;
		
		public void stopThread() {
			vRun=false;
		}

		@Override
		public void run() {
			while(vRun){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				mTimeMill++;

			}
		}
	}
	 
	 /**
	  * Holds client callbacks across processes; RemoteCallbackList drops entries whose process has
	  * died.
	  */
	 final RemoteCallbackList<Recordcallback> rCallbacks = new RemoteCallbackList<Recordcallback>();
	 
	
	 @Override
	 public void onUploadDone(int responseCode, String message) {
		// HTTP upload path: the server's reply text is stored for other code to read before
		// clients get code 3.
		CommonUtilities.pickaudioString=message;
		callback(3);
	}

	 @Override
	 public void initUpload(int fileSize) {

	 }

	 @Override
	 public void onUploadProcess(int uploadSize) {

	 }

	 private void record() {

			
				
				recorded=0;
		
				// Starts only when idle. Code 1 is sent before the recorder's result is known.
				// Only a return of 1000 starts the timer thread and sets state 1; otherwise mState
				// stays -1 and a later stop() does nothing.
				if (mState == -1) {
					callback(1);

					if (MediaRecordFunc.getInstance().startRecordAndFile() == 1000) {
						//시간표시쓰레드
						uiThread=new UIThread();
						new Thread(uiThread).start();
						mState = 1;
					}
				}
			}
			
			private void startPlaying() 

			{

				try {

					// Only IOException is handled: it releases the player, sends 7 and leaves playing at 0.
					mPlayer = new MediaPlayer();

					mPlayer.setDataSource(picPath);

					mPlayer.prepare();

					mPlayer.start();
					playing=1;

					// On natural end the player releases itself, clears mPlayer and reports 6, so
					// a later stopPlaying finds no player.
					mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 

					{

						@Override

						public void onCompletion(MediaPlayer mp)

						{

							playing=0;
							mp.release();
							mPlayer=null;
							callback(6);

						}

					});

					// Code 5 is sent only after start() has returned without an IOException.
					callback(5);

				} catch (IOException e) {
					mPlayer.release();
					mPlayer=null;
					playing=0;
					callback(7);

				}

			}
			
			private void stop() {
				
				// Only an active recording is stopped and marked as recorded.
				if (mState != -1) {
					recorded=1;
					recording=0;

					MediaRecordFunc mrf = MediaRecordFunc.getInstance();
					mrf.stopRecordAndFile();

					if(uiThread!=null){//쓰레드를 중지 한다. 
						uiThread.stopThread();
					}
					
				
					// picPath is refreshed on every stop, so playback and upload use the latest
					// recording.
					picPath = AudioFileFunc.getAMRFilePath();

					mState = -1;
					callback(2);
				}
				
			}

			/**

			 * 停止播放

			 */

			private void stopPlaying() {
				
				playing=0;

				if (mPlayer != null) {

					mPlayer.stop();

					mPlayer.release();

					mPlayer = null;
					

				}
				// Code 6 is sent even when no player existed.
				callback(6);

			}
			private void toUploadFile() {

			// without "http" the request URL holds the cloud upload signature
			if(requestURL.indexOf("http")==-1)
			{
				// Cloud path: the bucket is appid, the local file is picPath and the remote key is
				// pfile + filename + ".amr"; for example, pfile "v/" and filename "k1" give
				// "v/k1.amr".
				UploadManager mUploadManager = null;
				String bucket=appid;
				Const.FileType fileType=Const.FileType.File;
				mUploadManager = new UploadManager(getApplicationContext(), bucket, fileType, null);
				String srcUrl = picPath;
				String remotePath = s3name;
				String cosPath= pfile+filename+".amr";
				 String token="";
				FileUploadTask filetask = new FileUploadTask(remotePath, srcUrl, cosPath, token, true, new IUploadTaskListener(){

						@Override
						public void onUploadStateChange(ITask.TaskState state) {
							
						}

						@Override
						public void onUploadProgress(long totalSize,
								long sendSize) {
							
						}

						@Override
						public void onUploadSucceed(FileInfo result) {
							Log.d("1212121+++++++++++++++", result.toString());
							 // On success, clients read the file name that was sent rather than a
							 // server reply.
							 CommonUtilities.pickaudioString=filename;
								callback(3);
							
						}

						@Override
						public void onUploadFailed(int errorCode,
								String msg) {
							Log.d("1212121 failt\u951b\u5d8f\u7d1e\u951b\u5d8f\u7d1e\u951b\u5d8f\u7d1e\u951b\u5d8f\u7d1e\u951b\u5d8f\u7d1e\u951b\u5d8f\u7d1e\u951b\ufffd", errorCode+" "+msg);
							// Failure is reported with code 2, the same code as a stopped
							// recording.
							callback(2);
						}
						
					});
	                filetask.setAuth(requestURL);
					  mUploadManager.upload(filetask);
			}
			else
			{
					
			// HTTP path: picPath is posted as form field "file" with one extra field "from"; the
			// result comes back through onUploadDone on this service.
			UploadUtil uploadUtil = UploadUtil.getInstance();
			uploadUtil.setOnUploadProcessListener(this);  //设置监听器监听上传状态  

			
			 HashMap<String, String> params = new HashMap<String, String>(); 
             params.put("from", CommonUtilities.appString); 

		       uploadUtil.uploadFile(picPath,"file",requestURL,params);  
			}
			}
			
			/**
			 * Copies all of src into dst with one channel transfer; FileOutputStream creates dst
			 * or truncates it first.
			 */
			public void copy(File src, File dst) throws IOException{
				     
				 FileInputStream in = new FileInputStream(src);
				 FileOutputStream out = new FileOutputStream(dst);
				      
						       FileChannel inChannel = in.getChannel();
						       FileChannel outChannel = out.getChannel();
						      inChannel.transferTo(0, inChannel.size(), outChannel);
						        in.close();
						         out.close();
						}     
			public void gouploadfile(){  
				if(picPath!=null){
					 toUploadFile();  
				}
				else
				{
					Toast.makeText(ServiceRecord.this, "Error file path~", Toast.LENGTH_LONG).show();
				}
			        
			    }  

	
	@SuppressLint("NewApi")
	public void onCreate(Bundle icicle) {
		super.onCreate();

		
	}
	@Override
	public void onStart(Intent intent, int startid) {
	
	}
	@Override
	public IBinder onBind(Intent arg0) {
		// Every binding gets the same stub, so all clients share one recording and playback state.
		return rBinder;


	}
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);

	}
	
	/**
	 * Sends one action code to every client: 1 recording started, 2 recording stopped or cloud
	 * upload failed, 3 upload done, 5 playback started, 6 playback stopped, 7 playback could not
	 * open. Only one broadcast may be open at a time (beginBroadcast throws IllegalStateException
	 * if called again before finishBroadcast), so callers on other threads wait their turn.
	 */
	synchronized void callback(int act){
		final int N = rCallbacks.beginBroadcast();
		for (int i=0; i<N; i++) {
		    try {
		        rCallbacks.getBroadcastItem(i).actionPerformed(act);
		    } catch (RemoteException e) {
		    }
		}
		rCallbacks.finishBroadcast();
	}
	
	
}
