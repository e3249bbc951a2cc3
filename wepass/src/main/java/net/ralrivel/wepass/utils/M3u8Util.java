/*
 * Fetches M3U8 playlists over HTTP or reads them from local files, turns each segment line into an
 * absolute segment URL or a local file path, and downloads a playlist into a per-user folder. The
 * blocking getResponseFromUrl(String) serves both HTTP parsers and returns a response only for
 * status 200, otherwise null. Relative segment lines are resolved against the playlist URL by
 * swapping its last path component for the line. checkLocalTsForM3u8 runs the private local parser
 * against the playlist's own folder and passes only if every listed segment file exists. The
 * Handler overload runs the request on a new thread and reports back through a Message.
 */
package net.ralrivel.wepass.utils;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import net.ralrivel.lib.utils.StringUtil;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.manager.UserManager;

import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 用于与M3u8文件相关的处理逻辑
 */
public class M3u8Util {
	
	/**
	 * Put in arg1 of every Message sent by the threaded getResponseFromUrl.
	 */
	public static final int HTTP_VAR = 0x888888;

	/**
	 * 根据http url 获取对应的m3u8文件中的第二层链接
	 * 
	 * @param url
	 * @return
	 */
	public static String getM3u8HttpUrl(String url) {
		// Null here covers both a failed request and a non-200 status, and both end in the null
		// return below.
		HttpResponse response = getResponseFromUrl(url);
		if (response != null) {
			InputStream ins = null;
			BufferedReader br;
			try {
				ins = response.getEntity().getContent();
				br = new BufferedReader(new InputStreamReader(ins));
				// Only the first line of the body is returned; an empty body makes readLine give
				// null.
				return br.readLine();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(ins);
			}
		}
		return null;
	}

	/**
	 * Ignores null and logs a close failure instead of throwing, so finally blocks can call it
	 * even after the stream was already closed.
	 */
	private static void closeQuietly(InputStream ins) {
		if (ins != null) {
			try {
				ins.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 根据http url 获取ts文件的真实链接，
	 * 
	 * @param url
	 *            获取到的是ItemListResponse中m3u8文件的实际起始url，需要根据这url去获取真实的ts链接
	 * @return
	 */
	public static ArrayList<String> m3u8ParserForHttpUrl(String url) {
		ArrayList<String> tsHttpUrlList = new ArrayList<String>();
		HttpResponse response = getResponseFromUrl(url);
		if (response != null) {
			InputStream ins = null;
			try {
				ins = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(ins));
				// Reading and parsing the file
				String line = null;
				String tsUrl = null;
				while ((line = br.readLine()) != null) {
					// Tag lines starting with "#" and blank lines are skipped.
					if (!line.startsWith("#") && line.length() > 0) {
						if (!line.startsWith("http")) {
							String replace = url.substring(url
									.lastIndexOf("/") + 1);
							// A relative line without ".ts" is dropped, while a line starting with
							// "http" is kept whatever it names.
							if (line.contains(".ts")) {
								tsUrl = url.replace(replace, line);
								tsHttpUrlList.add(tsUrl);
							}
						}else{
							tsHttpUrlList.add(line);
						}
					}
				}
				ins.close();

				// An empty list means a 200 response with no segment lines; null means the request
				// or the read failed.
				return tsHttpUrlList;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeQuietly(ins);
			}

		}
		return null;
	}
	/**
	 * 根据本地m3u8文件获取ts文件的真实链接，
	 * 
	 * @param fileName 本地m3u8文件路径
	 * @param url
	 *            m3u8文件的起始url，用于拼接成真实的ts链接
	 * @return
	 */
	public static ArrayList<String> m3u8ParserForHttpUrl(String fileName, String url) {
		// A null return means an empty name or a path that is missing or a directory; a read error
		// returns the segments collected before it.
		ArrayList<String> tsHttpUrlList = new ArrayList<String>();
		if(StringUtils.isEmpty(fileName)){
			return null;
		}
		File f = new File(fileName);
		if(f.isDirectory() || !f.exists()){
			Log.d("M3u8Util", "The File doesn't not exist.");
			return null;
		}
		InputStream ins = null;
		try {
			ins = new FileInputStream(f);
			InputStreamReader isr = new InputStreamReader(ins);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			String tsUrl = null;
			while ((line = br.readLine()) != null) {
				if(line.startsWith("#")){
					continue;
				}
				if (line.length() > 0) {
					if (!line.startsWith("http")) {
						String replace = url.substring(url
								.lastIndexOf("/") + 1);
						if (line.contains(".ts")) {
							tsUrl = url.replace(replace, line);
							tsHttpUrlList.add(tsUrl);
						}
					}else{
						tsHttpUrlList.add(line);
					}
				}
			}
			ins.close();
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(ins);
		}
		return tsHttpUrlList;
	}
	/**
	 * 根据本地m3u8文件获取本地ts文件的路径，
	 * 
	 * @param fileName 本地m3u8文件路径
	 * @param url
	 *            ts文件所在的目录,为了查找检测下载的ts文件路径
	 * @return
	 */
	private static ArrayList<String> m3u8ParserForLocalUrl(String fileName, String url) {
		ArrayList<String> tsLocalList = new ArrayList<String>();
		if(StringUtils.isEmpty(fileName)){
			return null;
		}
		File f = new File(fileName);
		if(f.isDirectory() || !f.exists()){
			Log.d("M3u8Util", "The File doesn't not exist.");
			return null;
		}
		InputStream ins = null;
		try {
			ins = new FileInputStream(f);
			InputStreamReader isr = new InputStreamReader(ins);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			String localUrl = null;
			// Needed because the caller passes the folder without its trailing slash.
			if(!url.endsWith("/")){
				url+="/";
			}
			while ((line = br.readLine()) != null) {
				if(line.startsWith("#")){
					continue;
				}
				if (line.length() > 0) {
					if (line.startsWith("http")) {
						String replace = line.substring(line.lastIndexOf("/")+1);
						localUrl= url+replace;
						tsLocalList.add(localUrl);
					}else{
						if (line.contains(".ts")) {
							localUrl= url+line;
							tsLocalList.add(localUrl);
						}
					}
				}
			}
			ins.close();
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(ins);
		}
		return tsLocalList;
	}
	
	/**
	 * 新开线程来获取Http Response
	 */
	public static void getResponseFromUrl(final String url, final Handler handler) {
		// The message is sent from finally, so the handler hears back on every outcome and on its
		// own thread.
		new Thread(new Runnable() {
			public void run() {
				
				HttpResponse response = null;
				Message msg = new Message();
				//0 获取m3u8响应成功, -1 获取m3u8资源失败
				msg.arg1 = HTTP_VAR;
				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(url);
					Log.v("URI : ", httpGet.getURI().toString());
					response = httpClient.execute(httpGet);
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						msg.arg2 = 0;
					} 
				}catch (Exception e) {
					e.printStackTrace();
					msg.arg2 = -1;
				} finally{
					// Null when execute threw before the response was assigned.
					msg.obj = response;
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * 获取http响应内容
	 * 
	 * @return
	 */
	public static HttpResponse getResponseFromUrl(String url) {
		// Builds a new DefaultHttpClient for each call; exceptions are logged and end in null.
		HttpResponse response = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			Log.v("URI : ", httpGet.getURI().toString());
			response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				return response;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 检查本地的m3u8文件所对应的ts是否正确
	 * @param m3u8
	 * 			本地m3u8文件路径
	 * @return
	 */
	public static boolean checkLocalTsForM3u8(String m3u8){
		File m3u8file = new File(m3u8);
		if(m3u8file.exists()){
			// The folder is the path up to the last "/", so the path must contain one or substring
			// throws.
			ArrayList<String> localM3u8s = m3u8ParserForLocalUrl(m3u8,m3u8.substring(0,m3u8.lastIndexOf("/")));
			// A null or empty segment list fails the check, so a playlist that lists no segments
			// never passes.
			if(localM3u8s != null && !localM3u8s.isEmpty()){
				for(String url : localM3u8s){
					File tsFile = new File(url);
					if(!tsFile.exists()){
						return false;
					}
				}
			}else{
				return false;
			}
		}else{
			return false;
		}
		return true;
	}
	/**
	 * 下载m3u8文件 
	 * @param m3u8 
	 * 			m3u8地址(url)
	 * @return
	 * 			是否下载成功
	 */
	public static boolean downLoadM3u8File(String m3u8){
		if(StringUtil.isEmpty(m3u8)){
			return false;
		}
		String fileName = m3u8.substring(m3u8.lastIndexOf("/")+1,m3u8.lastIndexOf("."));
		String downloadFileName = m3u8.substring(m3u8.lastIndexOf("/")+1);
		
		String filePath = UserManager.getInstance().getUserDirectory()+"/"+fileName+"/";
		String localFilePath = AppContext.getInstance().getVidoPath()+filePath;
		File dir = new File(localFilePath);
		dir.deleteOnExit();
		dir.mkdirs();
		InputStream ins = null;
		FileOutputStream fos = null;
		try {
			URLConnection conn = new URL(m3u8).openConnection();
			// Only the connect phase is limited to 2000 ms; reads keep the connection's default
			// timeout.
			conn.setConnectTimeout(2000);
			
			ins = conn.getInputStream();
			fos = new FileOutputStream(localFilePath+downloadFileName);
			byte [] buf = new byte[1024*4];
			int readLen;
			while((readLen = ins.read(buf))!=-1){
				if(readLen!=-1){
					fos.write(buf, 0, readLen);
					fos.flush();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure returns false, and a partly written file can be left on disk.
			return false;
		}finally{
			try {
				if(ins != null){
					ins.close();
				}
				if(fos != null){
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}
}
