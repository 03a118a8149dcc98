/*
 * Previews an image stored in the collect_cache folder and, when the share button is pressed,
 * posts it through TAPI.addPic together with the text typed in share_info. onCreate reads the
 * image file name and an OAuthV2 credential from the intent extras, so the launching intent has to
 * supply both. The upload runs on a worker thread with its own TAPI. If the cached file is
 * missing, a bundled logo is put in its place. Only failures are reported back, through showToast
 * on the UI thread.
 */
package cn.com.elrotor.vocphoto.weibo.demo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.elrotor.vocphoto.R;
import cn.com.elrotor.vocphoto.weibo.api.TAPI;
import cn.com.elrotor.vocphoto.weibo.oauthv2.OAuthV2;
import cn.com.elrotor.vocphoto.weibo.oauthv2.OAuthV2Client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.json.JSONObject;

public class OAuthV2CollectActivity extends Activity {
	
	private static String TAG = "OAuthV2ImplicitGrantActivity.class";

	Button share_back;
	EditText share_info;
	String cacheDir = Environment.getExternalStorageDirectory()
            + "/collect_cache/";
	/**
	 * 分享图片在缓存目录中的文件名
	 */
	String shareUrl;
	
	private OAuthV2 oAuth;
	
	ImageView iv;
	Bitmap bitmap=null;
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oauthv2);
        share_back = (Button)findViewById(R.id.share_back);
        share_info = (EditText)findViewById(R.id.share_info);
        
        Log.i( "OAuthV2ImplicitGrantActivity", "share_info:" + share_info.getText().toString());
        Bundle extras = getIntent().getExtras();
        // Used as the file name itself, with no FileNameGenerator step as in
        // OAuthV2ImplicitGrantActivity. getExtras() has to return a bundle here, since its result
        // is used without a check.
        shareUrl = extras.getString("shareUrl");
        oAuth = (OAuthV2) extras.getSerializable("oauth");
        Log.i( "OAuthV2ImplicitGrantActivity", shareUrl);
        // Shuts down the connection of the client that OAuthV2Client hands out, before this screen
        // makes any request.
        OAuthV2Client.getQHttpClient().shutdownConnection();
        iv = (ImageView)findViewById(R.id.image_info);
        // In a new instance bitmap is still null, so the file is decoded on every creation.
        // decodeFile returns null for a missing or unreadable file, and the ImageView is then left
        // empty.
        if (bitmap == null) {
        	bitmap = BitmapFactory.decodeFile(cacheDir + shareUrl, null);
        } 
        iv.setImageBitmap(bitmap);
        
        share_back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
        });
        

        /**
         * 微博分享事件监听器
         */
        //★腾讯微博分享
        View.OnClickListener listener = new View.OnClickListener() {
            public void onClick(View v) {
                // Only the share button is handled; any other view reaching this listener does
                // nothing.
                switch (v.getId()) {
                    case R.id.btnImplicitGrant:
                        Log.i( TAG, "-------------Step2: Test API V2--------------");
                        // The upload runs on its own thread; toasts go back to the UI thread.
                        final String content = share_info.getText().toString();
                        // The worker uses only the final copy of content, which was read above
                        // while still on the UI thread.
                        new Thread() {
                        public void run() {

                        String cacheDir = Environment.getExternalStorageDirectory()
                                        + "/collect_cache/";
                        // Each press creates a fresh TAPI, and its connection is shut down at the
                        // end of the run whether the post succeeded or not.
                        TAPI tAPI = new TAPI("2.a");
                        try
                        {
                                // cacheDir already ends with a slash, so the joined path has a
                                // doubled separator, which java.io.File collapses. If shareUrl
                                // contains subfolders, getParentFile points at the deepest one.
                                String urlShareString = cacheDir + File.separator + shareUrl;
                                File fileDir = new File(urlShareString).getParentFile();

                                // Makes the folder chain first so that createNewFile below does
                                // not fail on a missing directory.
                                if(!fileDir.exists()){
                                    fileDir.mkdirs();
                                }
                                File file=new File(cacheDir+File.separator+shareUrl);
                                // 缓存中没有图片时，用内置的logo代替
                                if(! file.exists())
                                {
                                    // When the cached image is absent, an empty file with the
                                    // shareUrl name is created and filled with the logo read from
                                    // the classpath, so addPic always gets a file to upload.
                                    file.createNewFile();
                                    InputStream inputStream = WeiBoAPIV2Activity.class
                                                    .getResourceAsStream("/res/drawable-hdpi/logo_qweibo.jpg");
                                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                                    // Copies in 1024-byte chunks. read returns the count actually
                                    // read, which limits each write, or -1 at the end of the
                                    // stream.
                                    byte[] buf = new byte[1024];
                                    int ins;
                                    while ((ins=inputStream.read(buf)) != -1)
                                    {
                                            fileOutputStream.write(buf, 0, ins);
                                    }

                                    inputStream.close();
                                    fileOutputStream.close();
                                }
                                String picPath = cacheDir+File.separator+shareUrl;
                                // Sends the text, the response format "json", a fixed client IP
                                // string and the local image path.
                                String response = tAPI.addPic(oAuth, "json", content, "127.0.0.1",picPath);
                                Log.i( "OAuthV2ImplicitGrantActivity", response);
                                // Only a nonzero ret shows a message, so a successful post gives
                                // no feedback. A reply that is not JSON or has no ret throws, and
                                // the catch reports it as a failure.
                                if (new JSONObject(response).getInt("ret") != 0) {
                                        showToast("分享失败");
                                }
                        }
                        catch (Exception e)
                        {
                                e.printStackTrace();
                                showToast("分享失败");
                        }
                        tAPI.shutdownConnection();
                        }
                        }.start();
                }
            }
        };
        Button btnImplicitGrant = (Button) findViewById(R.id.btnImplicitGrant);//腾讯微博
        btnImplicitGrant.setOnClickListener(listener);
	        
    }
    /**
     * A toast has to be shown from the UI thread, so calls from the worker thread go through
     * runOnUiThread.
     */
    private void showToast(final String text) {
    	runOnUiThread(new Runnable() {
    		public void run() {
    			Toast.makeText(OAuthV2CollectActivity.this, text, Toast.LENGTH_LONG).show();
    		}
    	});
    }

    /**
     * Back just finishes the activity, the same as the share_back button.
     */
    @Override
    public void onBackPressed() {
    	//直接继承Activity时,直接finish()即可
    	finish();
    }
}
