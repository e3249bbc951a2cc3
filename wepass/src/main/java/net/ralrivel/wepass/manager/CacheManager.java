/*
 * Downloads lesson videos as segment lists into per-user directories, running at most
 * CACHE_MAX_NUM downloads at once on a fixed pool of the same size. processVideo parses the
 * chapter's playlist URL into segment URLs, saves a CacheEntity with one CacheTsEntity per
 * segment, and then either starts or fails it. Running tasks are kept in mCacheTask by cache id,
 * and every change to that map happens while holding its monitor. The database state column
 * decides which rows are waiting. Whenever a slot frees up, startForPending launches the next
 * waiting rows. Each state change is broadcast with the cache id as the "id" extra.
 */
package net.ralrivel.wepass.manager;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.ralrivel.lib.utils.FileUtils;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.WepassApplication;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.dictionary.StandardHighTypeEnum;
import net.ralrivel.wepass.entity.CacheEntity;
import net.ralrivel.wepass.entity.CacheTsEntity;
import net.ralrivel.wepass.entity.RecommendNetworkList;
import net.ralrivel.wepass.function.lesson.entity.Chapter;
import net.ralrivel.wepass.function.lesson.entity.ChapterList;
import net.ralrivel.wepass.utils.M3u8Util;

public class CacheManager {

	/**
	 * 日志标签
	 */
	public static final String TAG = "CacheManager";

	/**
	 * 最大缓存数
	 */
	public static final int CACHE_MAX_NUM = 2;

	/**
	 * 下载数据库操作类
	 */
	private CacheDao mDao;

	/**
	 * 下载任务表
	 */
	private Map<String, CacheAsyncTask> mCacheTask;

	/**
	 * 下载线程池
	 */
	private static ExecutorService LIMITED_TASK_EXECUTOR = Executors
			.newFixedThreadPool(CACHE_MAX_NUM);

	/**
	 * 文件大小数据格式
	 */
	private static DecimalFormat df = new DecimalFormat("#.##");

	/**
	 * 单例实例
	 */
	private static CacheManager INSTANCE;

	/**
	 * 下载状态广播名称：视频文件更新状态->暂停
	 */
	public static final String BROADCAST_CACHE_ACTION_CACHE_PAUSE = "cache.action.cache.pause";

	/**
	 * 下载状态广播名称：视频文件更新状态->等待下载
	 */
	public static final String BROADCAST_CACHE_ACTION_PENDING = "cache.action.pending";

	/**
	 * 下载状态广播名称：视频文件更新状态->执行下载
	 */
	public static final String BROADCAST_CACHE_ACTION_CACHING = "cache.action.caching";

	/**
	 * 下载状态广播名称：视频文件更新状态->下载失败
	 */
	public static final String BROADCAST_CACHE_ACTION_FAIL = "cache.action.cache.fail";

	/**
	 * 下载状态广播名称：视频文件更新状态->完成下载
	 */
	public static final String BROADCAST_CACHE_ACTION_FINISH = "cache.action.finish";

	/**
	 * 下载状态广播名称：视频文件更新状态->视频ts格式文件下载完成
	 */
	public static final String BROADCAST_CACHE_ACTION_TS_FINISH = "cache.action.ts.finish";

	/**
	 * 取得单例实例
	 * 
	 * @return
	 */
	public static synchronized CacheManager getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CacheManager();
		}
		return INSTANCE;
	}

	/**
	 * 单例构造方法
	 */
	private CacheManager() {
		try {
			// 下载数据库操作
			mDao = new CacheDao(WepassApplication.getInstance());

			// 下载任务表（n个下载任务）
			mCacheTask = new TreeMap<String, CacheAsyncTask>();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 启动cacheFile下载
	 * 
	 * @param cacheFile
	 */
	private void start(CacheEntity cacheFile) {

		Log.d(TAG, "添加下载任务:" + cacheFile.getId());

		// The row is marked pending (state 2) before the slot check, so if both slots are busy it
		// still waits in the database and startForPending picks it up later.
		try {
			// 添加下载任务
			synchronized (mCacheTask) {

				// 下载状态->等待
				pending(cacheFile.getId());

				// 添加下载任务，最多CACHE_MAX_NUM个下载任务
				if (mCacheTask.get(cacheFile.getId()) == null
						&& mCacheTask.size() < CACHE_MAX_NUM) {
					CacheAsyncTask cacheTask = new CacheAsyncTask();
					mCacheTask.put(cacheFile.getId(), cacheTask);
					cacheTask.executeOnExecutor(LIMITED_TASK_EXECUTOR,
							cacheFile.getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 继续下载
	 * 
	 * @param cacheIds
	 */
	public void start(String[] cacheIds) {

		// 添加下载任务
		synchronized (mCacheTask) {
			// Ids already in state 1 or 2 are skipped, so resuming never starts a second task for
			// them. Any other state, such as 0 from pause or 3 from fail, is moved back to
			// pending.
			for (int i = 0; i < cacheIds.length; i++) {
				try {

					// 取得数据实体类
					CacheEntity cache = mDao.findCacheById(cacheIds[i]);

					// 空白->略过
					if (cache == null) {
						continue;
					}

					// 等待中或下载中->略过
					if (cache.getState() == 2 || cache.getState() == 1) {
						continue;
					}

					Log.d(TAG, "继续下载:" + cacheIds[i]);

					// 下载状态->等待
					pending(cacheIds[i]);

					// 添加下载任务，最多CACHE_MAX_NUM个下载任务
					if (mCacheTask.get(cache.getId()) == null
							&& mCacheTask.size() < CACHE_MAX_NUM) {
						CacheAsyncTask cacheTask = new CacheAsyncTask();
						mCacheTask.put(cache.getId(), cacheTask);
						cacheTask.executeOnExecutor(LIMITED_TASK_EXECUTOR,
								cache.getId());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 启动下一个准备下载的下载任务
	 */
	private void startForPending() {
		synchronized (mCacheTask) {
			try {
				// The database is only queried when a slot is free. For example, with one task
				// running and pending ids A and B, A is launched and the loop stops because the
				// size reaches 2. Ids that already have a task are skipped.
				if (mCacheTask.size() < CacheManager.CACHE_MAX_NUM) {

					// 等待状态的视频列表
					Map<String, CacheEntity> caches = mDao
							.findCache(
									new String[] { "state" },
									new String[] { String
											.valueOf(2) },
									"asc");

					Iterator<String> cacheIdIterator = caches.keySet()
							.iterator();

					// 添加下载任务
					while (caches != null
							&& caches.size() > 0
							&& mCacheTask.size() < CacheManager.CACHE_MAX_NUM
							&& cacheIdIterator.hasNext()) {
						CacheEntity cache = caches.get(cacheIdIterator.next());
						if (mCacheTask.get(cache.getId()) != null) {
							continue;
						}
						CacheAsyncTask cacheTask = new CacheAsyncTask();
						mCacheTask.put(cache.getId(), cacheTask);
						cacheTask.executeOnExecutor(LIMITED_TASK_EXECUTOR,
								cache.getId());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 暂停下载
	 * 
	 * @param cacheIds
	 */
	public void pause(String[] cacheIds) {

		// 暂停下载
		synchronized (mCacheTask) {
			// Each id's task is cancelled and its streams are closed so a blocked read returns.
			// Calling startForPending inside this block works because Java monitors are reentrant
			// and the same thread already holds mCacheTask.
			for (int i = 0; i < cacheIds.length; i++) {
				Log.d(TAG, "暂停下载:" + cacheIds[i]);
				try {
					// 下载状态->准备_重启
					mDao.updateState(cacheIds, 0);

					// 删除下载任务
					CacheAsyncTask task = mCacheTask.get(cacheIds[i]);
					if (task != null) {

						// 取消下载设置
						task.cancel(true);
						task.closeStream();

						mCacheTask.remove(cacheIds[i]);
					}

					// 试图启动下一个准备下载任务
					startForPending();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 等待下载
	 * 
	 * @param cacheId
	 */
	private void pending(String cacheId) {
		try {
			// 下载状态->等待
			mDao.updateState(new String[] { cacheId }, 2);

			// Listeners learn of the waiting state through this broadcast, keyed by the "id"
			// extra.
			Intent mBroadcastIntent = new Intent(BROADCAST_CACHE_ACTION_PENDING);
			mBroadcastIntent.putExtra("id", cacheId);
			WepassApplication.getInstance().sendBroadcast(mBroadcastIntent);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下载失败
	 * 
	 * @param cacheId
	 */
	private void fail(String cacheId) {
		try {

			Log.d(TAG, "文件下载失败:" + cacheId);

			// 失败
			mDao.updateState(new String[] { cacheId }, 3);

			Intent mBroadcastIntent = new Intent(BROADCAST_CACHE_ACTION_FAIL);
			mBroadcastIntent.putExtra("id", cacheId);
			WepassApplication.getInstance().sendBroadcast(mBroadcastIntent);

			// fail is also called from a task's own doInBackground. In that case the task cancels
			// itself here and its caller returns right after.
			synchronized (mCacheTask) {
				CacheAsyncTask task = mCacheTask.get(cacheId);
				if (task != null) {
					mCacheTask.remove(cacheId);
					task.cancel(true);
				}
			}
			// 试图启动下一个准备下载任务
			startForPending();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 停止下载
	 */
	public String[] stopCaching() {

		synchronized (mCacheTask) {

			// The ids are copied before clear(). They are reset to state 0, the value pause
			// writes, so start(String[]) will accept them again.
			String[] ids = mCacheTask.keySet().toArray(new String[0]);

			for (String id : mCacheTask.keySet()) {
				mCacheTask.get(id).cancel(true);
			}

			try {
				mDao.updateState(ids, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mCacheTask.clear();

			return ids;
		}
	}

	/**
	 * 删除未完成缓存
	 */
	public void deleteNoFinish() {
		synchronized (mCacheTask) {
			// All tasks are cancelled and forgotten before the DAO removes unfinished rows, so no
			// task keeps updating a deleted row.
			for (String id : mCacheTask.keySet()) {
				mCacheTask.get(id).cancel(true);
			}
			mCacheTask.clear();

			try {
				mDao.deleteCacheNoFinish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 删除
	 * 
	 * @param cacheIds
	 */
	public void delete(String[] cacheIds) {

		// 删除下载任务
		try {
			synchronized (mCacheTask) {
				for (int i = 0; i < cacheIds.length; i++) {

					// 删除下载任务
					Log.d(TAG, "删除下载任务:" + cacheIds[i]);

					// Each directory is removed while its row still exists, because deleteFile
					// needs the fileName read by findCacheById. The rows are deleted only after
					// the loop.
					CacheAsyncTask task = mCacheTask.get(cacheIds[i]);
					if (task != null) {
						task.cancel(true);
						task.closeStream();
						mCacheTask.remove(cacheIds[i]);
					}

					// 删除文件
					deleteFile(mDao.findCacheById(cacheIds[i]));
				}

				// 删除下载任务
				mDao.deleteCache(cacheIds);
			}

			// 启动下一个下载
			startForPending();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 删除缓存目录下的 文件
	 * 
	 * @param cache
	 */
	public void deleteFile(CacheEntity cache) {
		try {
			// This builds the same directory doInBackground writes segments into: video root +
			// user directory + "/" + file name without extension. For example, "abc.m3u8" becomes
			// ".../abc".
			String path = AppContext.getInstance().getVidoPath()
					+ UserManager.getInstance().getUserDirectory() + "/"
					+ cache.getFileName().substring(0,cache.getFileName().lastIndexOf("."));
			Log.d("CacheManger", "删除视频目录:" + path);
			// 删除文件
			FileUtils.deleteDir(new File(path));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取得正在下载数目
	 * 
	 * @return
	 */
	public int getCachingNum() {
		int cachingCount = 0;
		try {
			// Returns 0 if the DAO throws.
			cachingCount = mDao.findCachingCount();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cachingCount;
	}

	/**
	 * 解析视频并添加下载任务
	 * 
	 * @throws Exception
	 */
	public void processVideo(RecommendNetworkList subject,
			ChapterList chapterList, Chapter chapter, int definition)
			throws Exception {
		long fileSize;
		String url;
		// Any definition other than StandardDefinition selects the high-quality URL and size.
		if (definition == StandardHighTypeEnum.StandardDefinition.getValue()) {
			url = chapter.getBqurl();
			fileSize = chapter.getBqSize();
		} else {
			url = chapter.getHqurl();
			fileSize = chapter.getHqSize();
		}
		List<String> tsList = M3u8Util.m3u8ParserForHttpUrl(url);
		String filePath = url.substring(0, url.lastIndexOf("."));
		filePath = filePath.substring(filePath.lastIndexOf("/") + 1);

		String fileName = url.substring(url.lastIndexOf("/") + 1);

		CacheEntity entity = new CacheEntity();
		entity.setResourceId(chapter.getResourceId());
		entity.setProfessionId(chapterList.getProfessionId());
		entity.setProfessionName(chapterList.getProfessionName());
		entity.setLevelId(chapterList.getLevelId());
		entity.setLevelName(chapterList.getLevelName());
		entity.setId(chapter.getId());
		entity.setName(chapter.getName());
		entity.setSubjectId(subject.getId());
		entity.setSubjectName(subject.getName());
		entity.setDownloadUrl(url);
		entity.setFilePath(filePath);
		entity.setFileName(fileName);
		entity.setFileSize(fileSize);
		entity.setImgUrl(subject.getCoverPictureUrl());
		// The entity is saved already pending, matching what start() would write.
		entity.setState(2);
		// When parsing returns null, videoCount is 0 and no segment rows are built.
		entity.setVideoCount(tsList == null ? 0 : tsList.size());
		entity.setCreateTime(new Date());
		Log.i("ljn", "processVideo: ----------------------"
				+ chapter.getResourceId());
		List<CacheTsEntity> tsEntityList = new ArrayList<CacheTsEntity>();

		if (tsList != null) {

			for (int i = 0; i < entity.getVideoCount(); i++) {

				CacheTsEntity tsEntity = new CacheTsEntity();

				String tsUrl = tsList.get(i);

				// Every segment row carries the parent's id, and num orders the segments by
				// playlist position.
				tsEntity.setId(entity.getId());

				tsEntity.setFileUrl(tsUrl);

				String tsFileName = tsUrl.substring(tsUrl.lastIndexOf("/") + 1);

				tsEntity.setFileName(tsFileName);

				tsEntity.setNum(i);

				tsEntityList.add(tsEntity);
			}
			entity.setTsList(tsEntityList);

		}
		// The entity is saved even when the playlist download fails, so the failed entry stays
		// visible with state 3.
		boolean isOk = M3u8Util.downLoadM3u8File(url);

		mDao.save(entity);
		if (isOk && tsList != null) {
			CacheManager.getInstance().start(entity);
		} else {
			CacheManager.getInstance().fail(entity.getId());
		}
	}



	/**
	 * 下载任务
	 * 
	 * 
	 */
	class CacheAsyncTask extends AsyncTask<String, Integer, Void> {

		/**
		 * The streams live in fields so that pause and delete, running on other threads, can close
		 * them through closeStream and end a blocked read.
		 */
		private InputStream sInputStream;

		private OutputStream sOutputStream;

		/**
		 * This counts consecutive failures, which can span segments; the catch below fails the
		 * whole cache at five.
		 */
		private int downLoadFailNum;

		@Override
		protected Void doInBackground(String... cacheIdPara) {
			String cacheId = cacheIdPara[0];
			CacheEntity cacheEntity;
			List<CacheTsEntity> tsEntities = null;
			try {
				cacheEntity = CacheManager.this.mDao.findCacheById(cacheId);

				// A missing row or an empty segment list fails the cache at once.
				if (cacheEntity == null
						|| (cacheEntity != null && (cacheEntity.getTsList() == null || cacheEntity
								.getTsList().isEmpty()))) {
					fail(cacheId);
					return null;
				} else {
					tsEntities = cacheEntity.getTsList();
				}

				// 下载状态->执行下载
				synchronized (mCacheTask) {
					cacheEntity.setState(1);
					mDao.updateState(new String[] { cacheId }, 1);
				}
				Intent mBroadcastIntent = new Intent(BROADCAST_CACHE_ACTION_CACHING);
				mBroadcastIntent.putExtra("id", cacheId);
				WepassApplication.getInstance().sendBroadcast(mBroadcastIntent);

			} catch (Exception e) {
				fail(cacheId);
				e.printStackTrace();
				return null;
			}

			String directoryPath = AppContext.getInstance().getVidoPath()
					+ UserManager.getInstance().getUserDirectory() + "/"
					+ cacheEntity.getFileName().substring(0,cacheEntity.getFileName().lastIndexOf(".")) + "/";
			File dic = new File(directoryPath);
			if (!dic.exists()) {
				dic.mkdirs();
			}

			// downloadFileNum is the index of the next segment to fetch. updateDownloadNum saves
			// it, so a restarted task resumes where the previous one stopped.
			int num = cacheEntity.getDownloadFileNum();
			while (num <= tsEntities.size()) {
				if (isCancelled()) {
					return null;
				}
				CacheTsEntity tsEntity = tsEntities.get(num);
				File file = null;
				try {
					sInputStream = new URL(tsEntity.getFileUrl()).openConnection()
							.getInputStream();

					file = new File(directoryPath + tsEntity.getFileName());
					file.deleteOnExit();
					sOutputStream = new FileOutputStream(directoryPath
							+ tsEntity.getFileName());

				} catch (Exception e) {
					e.printStackTrace();
					fail(cacheId);
					sleep(1);
					return null;
				}
				// The segment is copied in 1 KB chunks, with cancellation checked before each
				// read.
				byte[] bytes = new byte[1024];
				double finishSize = 0;
				int readSize = -1;
				try {
					while (!isCancelled()
							&& (readSize = sInputStream.read(bytes)) != -1) {

						sOutputStream.write(bytes, 0, readSize);
						sOutputStream.flush();

						finishSize += readSize;

						// A chunk written ends a run of failed attempts, which the catch below counts.
						downLoadFailNum = 0;

						sleep(1);
					}

					if (isCancelled()) {
						return null;
					}

					// 1kb
					finishSize = (finishSize / 1024);
					cacheEntity.setDownloadFileFinishSize(cacheEntity
							.getDownloadFileFinishSize() + finishSize);
					// 全部下载完了
					if (cacheEntity.getDownloadFileNum() >= (cacheEntity
							.getVideoCount() - 1)) {

						Log.d(TAG, "下载完成:" + cacheEntity.getFileName());

						synchronized (mCacheTask) {
							// 下载完成
							mDao.updateDownloadNum(cacheEntity.getId(),
									(cacheEntity.getVideoCount() - 1),
									cacheEntity.getFileSize());

							// 下载状态 -> 下载完成
							mDao.updateState(new String[] { cacheId }, 4);

							mCacheTask.remove(cacheId);
						}

						Intent mBroadcastIntent = new Intent(BROADCAST_CACHE_ACTION_FINISH);
						mBroadcastIntent.putExtra("id", cacheId);
						WepassApplication.getInstance().sendBroadcast(
								mBroadcastIntent);

						// 试图启动下一个准备下载任务
						startForPending();

						return null;
					}

					Log.d(TAG, "ts下载完成:" + tsEntity.getFileName());

					// The counter and downloadFileName advance to the following segment's
					// position.
					int finishNum = cacheEntity.getDownloadFileNum() + 1;
					cacheEntity.setDownloadFileNum(finishNum);
					cacheEntity.setDownloadFileName(cacheEntity.getTsList()
							.get(finishNum).getFileName());

					// 更新下载状态
					synchronized (mCacheTask) {

						mDao.updateDownloadNum(cacheEntity.getId(), finishNum,
								cacheEntity.getDownloadFileFinishSize());
						// The row is reread so the broadcast state shows changes written by other
						// threads, such as a pause setting 0.
						CacheEntity savedCacheEntity = mDao
								.findCacheById(cacheId);

						Intent mBroadcastIntent = new Intent(
								BROADCAST_CACHE_ACTION_TS_FINISH);
						mBroadcastIntent.putExtra("id", cacheId);
						mBroadcastIntent.putExtra("state",
								savedCacheEntity.getState());
						mBroadcastIntent.putExtra("downLoadFileNum",
								cacheEntity.getDownloadFileNum());
						mBroadcastIntent.putExtra("downLoadFileFinishSize",
								cacheEntity.getDownloadFileFinishSize());
						WepassApplication.getInstance().sendBroadcast(
								mBroadcastIntent);
						// num only advances after a successful segment, so a caught error retries
						// the same segment.
						num++;
					}
					sleep(1);

				} catch (Exception e) {
					e.printStackTrace();

					if (isCancelled()) {
						return null;
					}
					// Below five failures, the task waits one second and retries the same index.
					downLoadFailNum++;
					if (downLoadFailNum >= 5) {
						fail(cacheId);
						return null;
					}
					sleep(1000);

				} finally {
					// The streams are closed after every attempt, whether it succeeded or failed.
					closeStream();
				}
				sleep(1);
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			// Cancellation can happen between segments, so the streams are closed here too.
			closeStream();
		}

		/**
		 * Close errors are ignored and both fields are always nulled, so repeated calls do
		 * nothing.
		 */
		public void closeStream() {
			try {
				if (sInputStream != null) {
					sInputStream.close();
				}
				if (sOutputStream != null) {
					sOutputStream.close();
				}

			} catch (Exception e) {
			} finally {
				sInputStream = null;
				sOutputStream = null;
			}
		}

		private void sleep(long millis) {
			try {
				// cancel(true) interrupts the thread, which ends this sleep early. The loops then
				// see isCancelled().
				Thread.sleep(millis);
			} catch (InterruptedException e) {
			}
		}

	}

	/**
	 * 取得文件容量文字列（文件下载）
	 * 
	 * @return
	 */
	public static String getTextBSize(double size) {
		// The input is in bytes. For example, 1536 gives "1.5KB", 500 gives "500B", and 2097152
		// gives "2MB".
		String textSize = "";

		if (size >= 1024 && size < 1024 * 1024) {
			size = size / 1024;
			textSize = formatData(size) + "KB";
		} else if (size >= 1024 * 1024) {
			size = size / 1024 / 1024;
			textSize = formatData(size) + "MB";
		} else {
			textSize = formatData(size) + "B";
		}

		return textSize;
	}

	/**
	 * 取得文件容量文字列（弹出文件下载）
	 * 
	 * @return
	 */
	public static String getTextKbSize(double size) {
		// Same computation as getTextBSize, one unit up: the input is in KB.
		String textSize = "";

		// For example, 2048 KB gives "2MB".
		if (size >= 1024 && size < 1024 * 1024) {
			size = size / 1024;
			textSize = formatData(size) + "MB";
		} else if (size >= 1024 * 1024) {
			size = size / 1024 / 1024;
			textSize = formatData(size) + "GB";
		} else {
			textSize = formatData(size) + "KB";
		}

		return textSize;
	}

	public static String formatData(double size) {
		// The pattern "#.##" keeps at most two decimals and drops trailing zeros. For example,
		// 1.234 gives "1.23" and 2.0 gives "2".
		return df.format(size);
	}
}
