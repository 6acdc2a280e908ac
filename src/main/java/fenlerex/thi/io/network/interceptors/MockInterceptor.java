package fenlerex.thi.io.network.interceptors;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * An OkHttp interceptor with helpers for mapping requests to local JSON assets.
 * Requests are currently passed through to the network unchanged.
 */
public class MockInterceptor implements Interceptor {

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json");
    private static final String TAG = MockInterceptor.class.getCanonicalName();
    
    private final AssetManager assets;
    
    public MockInterceptor(AssetManager assets) {
        this.assets = assets;
    }
    
    @Override public Response intercept(Chain chain) throws IOException {
    	
        Request request = chain.request();

        // Every request goes to the network; the mock helpers are not called from here.
        return chain.proceed(request);
    }
    
    /**
     * @param  request
     * @return Whether a local version of the response to this request exists
     */
    private boolean hasMockResponse(Request request) {
        String path = getAssetPath(request);
        return !TextUtils.isEmpty(path) && fileExistsInAssets(path);
    }
    
    /**
     * @param  request
     * @return Asset path for the local version of the response, or null if
     * the request URI can't be read
     */
    private String getAssetPath(Request request) {
        try {
            URI uri = request.uri();
            String path = uri.getPath();
            return uriToAssetPath(path); 
        } catch (IOException e) {
            return null;
        }
    }
    
    /**
     * Maps URI path to the local filename.
     */
    private String uriToAssetPath(String path) {
        // Turns the path into a flat asset name; for example "/user/data" becomes
        // ".user.data.json" and then "user.data.json".
        return (path.replace('/', '.') + ".json").replaceFirst("\\.", "");
    }
    
    /**
     * @param  path
     * @return If a local asset exists with this name
     */
    private boolean fileExistsInAssets(String path) {
        ArrayList<String> list = new ArrayList<>();
        try {
			// Only the root of the assets folder is listed, so nested asset names never match.
			String[] files = assets.list("");
            list.addAll(Arrays.asList(files));
		} catch (IOException e) {}
        // Any error while listing assets gives an empty list, which reports the file as missing.
        return list.contains(path);   
    }
    
    /**
     * @param  request
     * @return Response consisting of file contents
     */
    private Response createMockResponse(Request request) {
        // Returns null when the asset can't be opened or read, since every exception is swallowed.
        Response response = null;
        byte[] buffer = null;
        String assetPath = getAssetPath(request);
        try {
			InputStream inputStream = assets.open(assetPath);
			buffer = toByteArray(inputStream);
		} catch (Exception e) {
		}

        if (buffer != null) {
			// The built response always reports 200 with a JSON body, whatever the request asked
			// for.
			response = new Response.Builder()
            .request(request)
            .message("OK")
            .protocol(Protocol.HTTP_2)
            .code(HttpURLConnection.HTTP_OK)
            .body(ResponseBody.create(MEDIA_TYPE_JSON, buffer))
            .build();
        }
        return response;
    }
    
    /**
     * Converts Input-Stream into byte array.
     */
    private byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(); 
        // Reads in 16 KB chunks until the stream reports end of input with -1.
        byte[] data = new byte[16384];
        int nRead;
        while ((nRead = input.read(data, 0, data.length)) != -1) {
            buffer.write(data, 0, nRead);
        }
        buffer.flush();
        return buffer.toByteArray();
    }
}
