package com.prisario.music.model.lrc;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.concurrent.Executor;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.ParsingDetector;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import com.prisario.music.entity.Music;
import com.prisario.music.util.PathConfig;
import com.prisario.music.util.ScanPathHelper;
import com.util.library.Logger;
import com.lb.library.image.ImageExecutor;
import com.lb.library.image.queue.QueueType;

/**
 * Finds lyrics for a song and hands them to an LrcView. It looks first for a file named after the
 * title in the lyrics folder, then for a cache file named from the song path. Failing both, it
 * queries the lyrics service by title and artist and downloads the first result's lrc into that
 * cache. The result is an LrcInfo holding a path and a detected charset, not the text itself.
 * start runs the lookup on a shared pool, and onPostExecute delivers it only if the view's tag
 * still names the same song.
 */
public final class LrcLoadTask extends AsyncTask {

	/**
	 * One pool shared by every task: core size is cores + 1, maximum 2 × cores + 1, with FIFO
	 * queueing, so several lookups can run in parallel.
	 */
	private static final Executor THREAD_POOL = new ImageExecutor(
			Runtime.getRuntime().availableProcessors() + 1,
			Runtime.getRuntime().availableProcessors() * 2 + 1, QueueType.FIFO)
			.getExecutor();

	/**
	 * Detectors are registered in this order, and the proxy consults them in that order.
	 */
	private static final CodepageDetectorProxy charsetDetector;
	
	static {
		charsetDetector = CodepageDetectorProxy.getInstance();
		charsetDetector.add(JChardetFacade.getInstance());
		charsetDetector.add(ASCIIDetector.getInstance());
		charsetDetector.add(new ParsingDetector(false));
		charsetDetector.add(UnicodeDetector.getInstance());
	}

	private Music song;
	private LrcView view;

	private LrcLoadTask(Music song, LrcView view) {
		this.song = song;
		this.view = view;
	}

	private LrcInfo fetchLrc() {
		HttpClient httpClient = null;
		// 先从歌词文件夹中获取
		String lrcPath = PathConfig.lrcDirectory + song.getTitle() + ".lrc";
		if (ScanPathHelper.fileExists(lrcPath)) {
			return loadFromFile(lrcPath);
		}
		// 再从缓存文件中获取
		lrcPath = PathConfig.lrcDirectory + ScanPathHelper.toFileName(song.getPath()) + ".lrc";
		if (ScanPathHelper.fileExists(lrcPath)) {
			return loadFromFile(lrcPath);
		}
		try {
			// 从网上获取歌词
			HttpParams params = new BasicHttpParams();
			// Connect timeout is 10 s and read timeout 20 s.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 20000);
			httpClient = new DefaultHttpClient(params);
			HttpResponse httpResponse = httpClient
					.execute(new HttpGet(PathConfig.lrcServiceUrl
							+ Uri.encode(song.getTitle()) + "/"
							+ Uri.encode(song.getArtist())));
			// A non-200 response yields null, which leaves the view showing its no-lyrics hint.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			String appResult = EntityUtils.toString(httpResponse.getEntity(),
					"UTF-8");
			JSONObject jsonObj = new JSONObject(appResult);
			JSONArray resultArr = jsonObj.getJSONArray("result");

			String lrcURL = null;

			// Only the first search result is used; an empty array leaves lrcURL null.
			if (resultArr.length() > 0)
				lrcURL = resultArr.getJSONObject(0).getString("lrc");
			if (lrcURL == null) {
				return null;
			}
			// 下载歌词到缓存
			httpResponse = httpClient.execute(new HttpGet(lrcURL));
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			// This name has no extension; saveStream appends ".lrc" on rename, which matches the
			// cache path checked above, so the next lookup hits the cache.
			lrcPath = PathConfig.lrcDirectory + ScanPathHelper.toFileName(song.getPath());
			lrcPath = saveStream(httpResponse.getEntity().getContent(), lrcPath);
			return loadFromFile(lrcPath);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (SocketTimeoutException socketTimeoutException) {
			Logger.log("timeout", "chaoshi");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every exit from the network block, including the early null returns.
			httpClient.getConnectionManager().shutdown();
		}
		return null;
	}
	
	/**
	 * Detects only the charset, falling back to UTF-8 when detection returns nothing or throws;
	 * the file's lines are not read here.
	 */
	private static LrcInfo loadFromFile(String path) {
		Charset charset = null;
		try {
			File f = new File(path);
			charset = charsetDetector.detectCodepage(f.toURI().toURL());
		} catch (Exception e) {
		}
		LrcInfo lrcInfo = new LrcInfo();
		lrcInfo.charset = charset == null ? "UTF-8"
				: charset.name();
		lrcInfo.path = path;
		return lrcInfo;
	}
	
	/**
	 * Static synchronized, so writes from all pool threads happen one at a time. It copies the
	 * stream in 1024-byte chunks to a temp file and returns the absolute path only if renaming it
	 * to name + ".lrc" succeeds, otherwise null.
	 */
	private synchronized static String saveStream(InputStream in, String name) {
		String path = null;
		FileOutputStream out = null;
		try {
			File tempFile = ScanPathHelper.createFile(name);
			out = new FileOutputStream(tempFile);
			byte[] buff = new byte[1024];
			for (int len = 0; (len = in.read(buff)) != -1; out.write(buff, 0, len))
				;
			File file = new File(name + ".lrc");
			if (tempFile.renameTo(file)) {
				path = file.getAbsolutePath();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.flush();
					out.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return path;
	}

	/**
	 * Looks the song up the way start does, on the calling thread, for LrcSearchDialog's edited
	 * keywords.
	 */
	public static LrcInfo fetch(Music song) {
		return new LrcLoadTask(song, null).fetchLrc();
	}

	public static void start(Music song, LrcView view) {
		// The tag has to be set before the task runs, since onPostExecute compares against it.
		// showLoading clears the current lyrics and shows the loading hint.
		view.setTag(song.getPath());
		view.showLoading();
		new LrcLoadTask(song, view).executeOnExecutor(THREAD_POOL, new Void[0]);
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return fetchLrc();
	}

	@Override
	protected final void onPostExecute(Object result) {
		LrcInfo lrcInfo = (LrcInfo) result;
		// Drops the result if the view has since been retagged for a different song.
		if (view.getTag() != null && view.getTag().equals(song.getPath())) {
			view.setLrc(lrcInfo);
		}
	}

}
