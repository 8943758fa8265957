/*
 * An ImageView that shows an image fetched from a URL and keeps a disk cache file named by the
 * uppercase hex MD5 of the URL in PubDevice's image_cache directory. setImage decodes the cached
 * file at once if present; otherwise a background thread downloads it, center-crops to the
 * targetWidth:targetHeight ratio when both are set, writes PNG and posts to loadHandler. That
 * handler decodes whatever file cachePath then names and clears loading. The overridden
 * setImageBitmap reports success or failure to loadListener.
 */
package talvaria.imagetotext.pdfscanner.camera.scanner.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obmeren.publicklib.model.PubDevice;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressLint("AppCompatCustomView")
public class NetImageView extends ImageView {
	public static final int	placeholder = 0;
	public String		cachePath = null;
	public String		imageUrl = null;
	/**
	 * -1 on either side turns cropping off; both must be set for a crop.
	 */
	public int			targetWidth = -1;
	public int			targetHeight = -1;

	/**
	 * Set when a download starts and cleared by loadHandler; while true, setImage for an uncached
	 * URL still updates cachePath and imageUrl but starts no download.
	 */
	public boolean		loading = false;


    public void setImage( final String url ) {
		if ( url == null )
			return;
		if ( url.equals( "" ) )
			return;

		// 캐시 패스 확인
		MessageDigest md5_2 = null;
		try
		{
			md5_2 = MessageDigest.getInstance("MD5");
			md5_2.reset();
			md5_2.update( url.getBytes("UTF-8") );
		}
		catch (NoSuchAlgorithmException e)
		{
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		byte[] md5StringDigest = md5_2.digest();
		StringBuffer md5StringBuffer = new StringBuffer();
		// Each byte becomes two zero-padded hex digits, 16 bytes giving 32 characters; byte 0x0A
		// yields "0a", later uppercased to "0A".
		for ( int i = 0; i < md5StringDigest.length; i++ )
		{
			if ( Integer.toHexString(0xff&md5StringDigest[i]).length() == 1 )
			{
				md5StringBuffer.append( "0" ).append( Integer.toHexString( 0xff&md5StringDigest[i] ) );
			}
			else
			{
				md5StringBuffer.append( Integer.toHexString(0xff&md5StringDigest[i]) );
			}
		}
		String path = PubDevice.getPath("image_cache") + "/" + md5StringBuffer.toString().toUpperCase();


		if ( imageUrl != null )
		{
			if ( imageUrl.equals( url ) )
			{
			}
		}

		// Assigned before the loading check, so loadHandler always reads the newest requested
		// path.
		cachePath = path;
        imageUrl = url;

		final String 	urlStr = imageUrl;
        final File 		file   = new File( path );

        if ( file.exists() ) {
            try {
                file.length();
                // Decodes synchronously on the calling thread; on OutOfMemoryError the previous
                // image stays.
                setImageBitmap( BitmapFactory.decodeFile( path ) );
            } catch ( OutOfMemoryError e ) {
                e.printStackTrace();
            }
        }
        else
        {
			if ( loading )
				return;

            loading = true;
			new Thread()
			{
				@Override
				public void run()
				{
					Bitmap bitmap = null;

					// 없으면 가져오고 다 가져온 다음 캐시 경로에 저장
					HttpGet 	request  = new HttpGet( urlStr );

					HttpClient client   = new DefaultHttpClient();

					HttpEntity resEntity;
					try
					{
						HttpResponse response = client.execute(request);
						resEntity = response.getEntity();
						// Buffers the whole response body in memory before decoding.
						BufferedHttpEntity entity = new BufferedHttpEntity( resEntity );
						InputStream ips = entity.getContent();
						bitmap = BitmapFactory.decodeStream( ips );
					}
					catch ( ClientProtocolException e )
					{
						e.printStackTrace();
					}
					catch ( IOException e )
					{
						e.printStackTrace();
					}


					if ( bitmap != null )
					{
						if ( targetWidth != -1 && targetHeight != -1 )
						{
							// Width that fits the target ratio at full height: 1200x800 with
							// target 100x100 gives 800, cropped from x=200. Otherwise height is
							// fitted: 600x900 gives 600, cropped from y=150.
							int width = (int) ((float)bitmap.getHeight() * ((float)targetWidth / targetHeight) );
							if ( bitmap.getWidth() > width )
							{
								bitmap = Bitmap.createBitmap(
									bitmap,
									(bitmap.getWidth() / 2) - width / 2,
									0,
									width,
									bitmap.getHeight() );
							}
							else
							{
								float ratio = (float)targetHeight / targetWidth;
								int height = (int) ((float)bitmap.getWidth() * ratio );
								if ( bitmap.getHeight() > height )
								{
									bitmap = Bitmap.createBitmap(
										bitmap,
										0,
										(bitmap.getHeight() / 2) - height / 2,
										bitmap.getWidth(),
										height );
								}
							}
						}
					}

					if ( bitmap == null )
					{
						// Posting on failure still clears loading; with no cache file, nothing is
						// shown.
						loadHandler.sendEmptyMessage( 0 );
						return;
					}

					try
					{
						file.createNewFile();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					FileOutputStream out = null;
					try
					{
						out = new FileOutputStream( file );
					}
					catch ( FileNotFoundException e )
					{
						e.printStackTrace();
					}
					try
					{
						// PNG is lossless, so the quality value has no effect.
						bitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
					}
					catch (Exception e)
					{
						e.printStackTrace();
						System.out.println( path );
					}
					try
					{
						out.flush();
						out.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					catch (Exception e1)
					{
					}

					// The displayed image is later decoded again from the file by loadHandler.
					if ( bitmap != null )
						bitmap.recycle();

					// A download the view no longer wants still writes its cache file; loadHandler
					// shows only what the current cachePath holds.
					loadHandler.sendEmptyMessage( 0 );
				}
			}.start();
        }
    }
	/**
	 * Created during construction, so it runs on the constructing thread's looper.
	 */
	public Handler loadHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			File file = new File( cachePath );
			if ( file.exists() )
			{
				file.length();
				try
				{
					setImageBitmap( BitmapFactory.decodeFile( cachePath ) );
				}
				catch ( OutOfMemoryError e )
				{
					e.printStackTrace();
				}
			}
			loading = false;
		}
	};

	public interface ImageLoadListener
	{
		abstract public void onLoadSuccess();
		abstract public void onLoadFailed();
	}
	public ImageLoadListener loadListener = null;


	public NetImageView( Context context )
    {
		super(context);
	}

	public NetImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}


	@Override
	public void setImageBitmap( Bitmap bitmap )
	{
		// A null bitmap, such as a failed decode, returns without notifying loadListener.
		if (bitmap == null)
			return;

		// Zero-sized bitmaps report failure and leave the current image in place.
		if ( bitmap.getWidth() == 0 || bitmap.getHeight() == 0 )
		{
			if ( loadListener != null )
				loadListener.onLoadFailed();
		}
		else
		{
			// The success callback runs before the bitmap is actually set.
			if ( loadListener != null )
				loadListener.onLoadSuccess();
			super.setImageBitmap(bitmap);
			invalidate();
		}
	}

	public void setNetImageViewListner( ImageLoadListener listner )
	{
		loadListener = listner;
	}

	@Override
	public void setImageResource( int resID )
	{
	    super.setImageResource(resID);
	}
}
