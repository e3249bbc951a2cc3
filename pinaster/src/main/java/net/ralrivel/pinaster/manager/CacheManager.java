/*
 * Queues and runs downloads of segmented m3u8 videos for offline viewing, keeping each download's
 * state in CacheDao and announcing changes as app broadcasts. processVideo builds the record and
 * its segment list, then start marks it pending and launches a CacheAsyncTask if fewer than
 * CACHE_MAX_NUM tasks are running; otherwise the record waits in the database. Each task fetches
 * segments in order into a per-user folder and saves progress after each one, so a later run
 * resumes there. When a task finishes or fails, or is paused or deleted, startForPending fills the
 * freed slot from pending records. The task map, locked on its own monitor, is the in-memory
 * record of running tasks.
 */
package net.ralrivel.pinaster.manager;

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
import net.ralrivel.pinaster.AppContext;
import net.ralrivel.pinaster.PinasterApplication;
import net.ralrivel.pinaster.db.dao.CacheDao;
import net.ralrivel.pinaster.dictionary.StandardHighTypeEnum;
import net.ralrivel.pinaster.entity.CacheEntity;
import net.ralrivel.pinaster.entity.CacheTsEntity;
import net.ralrivel.pinaster.function.lesson.entity.Chapter;
import net.ralrivel.pinaster.function.lesson.entity.ChapterList;
import net.ralrivel.pinaster.utils.M3u8Util;

/**
 * 缓存管理器
 */
public class CacheManager {
	public static final String TAG = "CacheManager";
	private static CacheManager INSTANCE;
	
	/**
	 * Running tasks keyed by cache id; its size is the number of used slots, and every access
	 * after construction synchronizes on this map.
	 */
	private Map<String,CacheAsyncTask> mCacheTask;
	
	/**
	 * Must stay in step with the two-thread pool below: a third task would sit queued on the
	 * executor while still holding a slot here.
	 */
	public static final int CACHE_MAX_NUM = 2;
	
	private CacheDao mDao;
	
    /**
     * Each broadcast sent in this class carries the cache id in the "id" extra; the ts-finish one
     * also carries state, downLoadFileNum and downLoadFileFinishSize.
     */
    public static final String BROADCAST_CACHE_ACTION_FINISH = "cache.action.finish";
    public static final String BROADCAST_CACHE_ACTION_CACHING = "cache.action.caching";//下载中
    public static final String BROADCAST_CACHE_ACTION_PENDING = "cache.action.pending";//等待下载
    public static final String BROADCAST_CACHE_ACTION_TS_FINISH = "cache.action.ts.finish";//单个ts文件下载完成事件
    public static final String BROADCAST_CACHE_ACTION_FAIL = "cache.action.cache.fail";//下载任务失败
    public static final String BROADCAST_CACHE_ACTION_CACHE_PAUSE = "cache.action.cache.pause";//暂停缓存
	
	/**
	 * Two worker threads, so at most two segment downloads run at the same time.
	 */
	private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(2);
	
	/**
	 * Lazily creates the one shared manager; synchronized so two threads cannot each build an
	 * instance.
	 */
	public static  synchronized CacheManager getInstance(){
		if (INSTANCE == null){
			INSTANCE = new CacheManager();
		}
		return INSTANCE;
	}
 
	private CacheManager() {
	    try{
    		mDao = new CacheDao(PinasterApplication.getInstance());
    		// TreeMap is not thread-safe on its own, hence the external locking on this map
    		// throughout the class.
    		mCacheTask = new TreeMap<String, CacheAsyncTask>();
	    }catch(Exception e){
	        e.printStackTrace();
	    }
	}
	
	/**
	 * 添加异步下载任务
	 * @param cacheEntity
	 */
	private void start(CacheEntity cacheEntity){
	    Log.d(TAG, "添加下载任务:"+cacheEntity.getId());
	    try{
    	    synchronized(mCacheTask){
    	        // The record is marked pending first, so when both slots are busy startForPending
    	        // still picks it up later.
    	        pending(cacheEntity.getId());
    	        // Skips an id that already has a running task, so a repeated call never launches
    	        // two downloads of one video.
    	        if(mCacheTask.get(cacheEntity.getId()) == null && mCacheTask.size() < CacheManager.CACHE_MAX_NUM){
        	        CacheAsyncTask task = new CacheAsyncTask();
        	        mCacheTask.put(cacheEntity.getId(), task);
        	        task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new String[]{cacheEntity.getId()});
    	        }
    	    }
	    }catch(Exception e){
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Resumes the given cache ids; unknown ids are skipped, and an error on one id is printed
	 * without stopping the rest.
	 */
	public void start(String[] ids){
		synchronized(mCacheTask){
			for(int i=0;i<ids.length;i++){
				try{
    				CacheEntity cacheEntity = mDao.findCacheById(ids[i]);
    				if(cacheEntity == null){
    				    continue;
    				}
    				// State codes used in this class: 0 paused, 1 downloading, 2 pending, 3
    				// failed, 4 finished. Only records in none of the states 1 and 2 are restarted
    				// here.
    				int dState = cacheEntity.getState();
    				//既不在等待下载也不在下载中
    				if(dState != 2 && dState != 1){
    				    Log.d(TAG, "继续下载:"+ids[i]);
    				    pending(ids[i]);
        				if(mCacheTask.get(cacheEntity.getId()) == null && mCacheTask.size() < CacheManager.CACHE_MAX_NUM){
            				CacheAsyncTask task = new CacheAsyncTask();
            				mCacheTask.put(cacheEntity.getId(), task);
            				task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new String[]{cacheEntity.getId()});
        				}
    				}
    				
				}catch(Exception e){
				    e.printStackTrace();
				}
			}		
		}
	}
	
	/**
	 * Fills free slots from the records the DAO reports in state 2, in the order it returns them,
	 * skipping ids that already have a task.
	 */
	private void startForPending(){
		synchronized(mCacheTask){
		    try{
				if(mCacheTask.size() < CacheManager.CACHE_MAX_NUM){
					Map<String,CacheEntity> pendingMap = mDao.findCache(new String[]{"state"},new String[]{String.valueOf(2)},"asc");
					Iterator<String> its = pendingMap.keySet().iterator();
					// Stops as soon as both slots are taken or the pending records run out.
					while(pendingMap != null && pendingMap.size() > 0 && mCacheTask.size() < CacheManager.CACHE_MAX_NUM && its.hasNext()){
					    String id = its.next();
					    CacheEntity cacheEntity = pendingMap.get(id);
					    if(mCacheTask.get(cacheEntity.getId()) != null){
					        continue;
					    }
						CacheAsyncTask task = new CacheAsyncTask();
						mCacheTask.put(cacheEntity.getId(), task);
						task.executeOnExecutor(LIMITED_TASK_EXECUTOR, new String[]{cacheEntity.getId()});
					}
				}
		    }catch(Exception e){
		        e.printStackTrace();
		    }
		}
	}
	
	/**
	 * 暂停下载线程
	 * @param ids
	 */
	public void pause(String[] ids){
		synchronized(mCacheTask){
			for(int i=0;i<ids.length;i++){
				Log.d(TAG, "暂停下载:"+ids[i]);
				try{
				    // State 0 is written before startForPending runs below, so the paused record
				    // is not picked up again as pending.
				    mDao.updateState(ids, 0);
					CacheAsyncTask task = mCacheTask.get(ids[i]);
					if(task != null){
						// The task is cancelled and its streams closed, and its slot is freed
						// before startForPending looks for work.
						task.cancel(true);
						task.closeStream();
						mCacheTask.remove(ids[i]);
					}
					startForPending();
				}catch(Exception e){
				    e.printStackTrace();
				}
			}
		}
	}
	
	
	
	//单个文件任务更改为等待下载
	private void pending(String id){
		try{	
		    // The new state is persisted before the broadcast goes out, so receivers that reload
		    // from the DAO see state 2.
		    mDao.updateState(new String[]{id}, 2);
    		Intent mBroadcastIntent = new Intent(BROADCAST_CACHE_ACTION_PENDING);
    		mBroadcastIntent.putExtra("id", id);
    		PinasterApplication.getInstance().sendBroadcast(mBroadcastIntent);
		}catch(Exception e){
		    e.printStackTrace();
		}
	}
	
	//单个文件任务更改为下载失败
	private void fail(String id){
		try{	
		    Log.d(TAG, "文件下载失败:"+id);
		    mDao.updateState(new String[]{id}, 3);
    		Intent mBroadcastIntent = new Intent(BROADCAST_CACHE_ACTION_FAIL);
    		mBroadcastIntent.putExtra("id", id);
    		PinasterApplication.getInstance().sendBroadcast(mBroadcastIntent);
    		// Removing the entry frees the slot for startForPending even when fail is called from
    		// inside the task itself.
    		synchronized(mCacheTask){
				CacheAsyncTask task = mCacheTask.get(id);
				if(task != null){
					mCacheTask.remove(id);
					task.cancel(true);
				}
			}
			startForPending();//启动等待的下载任务
		}catch(Exception e){
		    e.printStackTrace();
		}
	}
	
	/**
	 * 关闭全部下载线程
	 */
	public void stop(){
		synchronized(mCacheTask){
			Iterator<String> its = mCacheTask.keySet().iterator();
			while(its.hasNext()){
			    String id = its.next();
				// Only cancels the tasks; database states are left as they were.
				mCacheTask.get(id).cancel(true);
			}
			mCacheTask.clear();
		}
	}
	
	/**
	 * 关闭全部下载线程并删除未完成的下载数据
	 */
	public void deleteNoFinish(){
		synchronized(mCacheTask){
			Iterator<String> its = mCacheTask.keySet().iterator();
			while(its.hasNext()){
			    String id = its.next();
				mCacheTask.get(id).cancel(true);
			}
			mCacheTask.clear();
			try{
    			// Unfinished rows are removed from the database; segment files already written are
    			// not deleted here.
    			mDao.deleteCacheNoFinish();
			}catch(Exception e){
			    e.printStackTrace();
			}
		}
	}
	
	/**
	 * 删除下载数据及本地数据
	 * @param ids
	 */
	public void delete(String[] ids){
        try{
    		synchronized(mCacheTask){
    			for(int i=0;i<ids.length;i++){
    			    Log.d(TAG, "删除下载任务:"+ids[i]);
    				CacheAsyncTask task = mCacheTask.get(ids[i]);
    				if(task != null){
    					task.cancel(true);
    					task.closeStream();
    					mCacheTask.remove(ids[i]);
    				}
    				// The row is read before deleteCache below removes it, since deleteFile needs
    				// its file name.
    				CacheEntity cacheEntity = mDao.findCacheById(ids[i]);
    				deleteFile(cacheEntity);
    			}
    			mDao.deleteCache(ids);
    		}
    		// Called after leaving the lock; startForPending takes the same lock itself.
    		startForPending();
        }catch(Exception e){
            e.printStackTrace();
        }
	}
	
	/**
	 * Removes the video's whole folder, named after the file name without its extension:
	 * "abc.m3u8" maps to the user directory's "abc" folder, the same one the task writes segments
	 * into. Any error, including a null entity, is only printed.
	 */
	public void deleteFile(CacheEntity cacheEntity){
	    try{
    	    String localFilePath = AppContext.getInstance().getVidoPath() + UserManager.getInstance().getUserDirectory()+ "/" 
    	            + cacheEntity.getFileName().substring(0,cacheEntity.getFileName().lastIndexOf("."));
    	    Log.d("CacheManger", "删除视频目录:" + localFilePath);
    	    FileUtils.deleteDir(new File(localFilePath));
	    }catch(Exception e){
	        e.printStackTrace();
	    }
	}

	
	/**
	 * The count comes from the DAO, not from the task map, and is 0 if the query throws.
	 */
	public int getCachingNum(){
	    int num = 0;
	    try{
    	    num = mDao.findCachingCount();
	    }catch(Exception e){
	        e.printStackTrace();
	    }
	    return num;
	}
	
	/**
     * 多线程任务
     *
     */
    class CacheAsyncTask extends AsyncTask<String, Integer, Void>{
        /**
         * Kept in fields so closeStream, called from pause, delete or onCancelled, can close the
         * segment being copied.
         */
        private InputStream sInputStream;
        private OutputStream sOutputStream;
        
        /**
         * Failures on the current segment since the last successful read; five in a row fail the
         * whole download.
         */
        private int downLoadFailNum;
        public CacheAsyncTask(){
        	
        }
        

		@Override
		protected Void doInBackground(String... params) {
			String sId = params[0];
			CacheEntity sCacheEntity = null;
			List<CacheTsEntity> sTsList = null;
			try{
    			sCacheEntity = mDao.findCacheById(sId);
    			// A record without segments cannot be downloaded, so it is failed at once and the
    			// task ends.
    			if(sCacheEntity != null && sCacheEntity.getTsList() != null && !sCacheEntity.getTsList().isEmpty()){
    				sTsList = sCacheEntity.getTsList();
    				synchronized(mCacheTask){
    					// State 1 is written while holding the task-map lock, like the other state
    					// changes made by the task.
    					sCacheEntity.setState(1);
    					mDao.updateState(new String[]{sId}, 1);
    				}
    				Intent mBroadcastIntent = new Intent(BROADCAST_CACHE_ACTION_CACHING);
                    mBroadcastIntent.putExtra("id", sId);
    	            PinasterApplication.getInstance().sendBroadcast(mBroadcastIntent);
    			}else{
    				fail(sId);
    				return null;
    			}
    		}catch(Exception e){
    		    fail(sId);
    			e.printStackTrace();
    			return null;
    		}
    		
    		// The same folder deleteFile computes, with a trailing slash so segment file names can
    		// be appended.
    		String localFilePath = AppContext.getInstance().getVidoPath() + UserManager.getInstance().getUserDirectory()+ "/" 
    		        + sCacheEntity.getFileName().substring(0,sCacheEntity.getFileName().lastIndexOf(".")) + "/";
    		File file = new File(localFilePath);
    		if(!file.exists()){
    			file.mkdirs();
    		}
    		// Resumes from the saved segment index, so segments already saved are not fetched
    		// again.
    		int downLoadFileNum = sCacheEntity.getDownloadFileNum();//已下载到第几个ts文件
    		while(downLoadFileNum <= sTsList.size() ){
    			// Checked before each segment, so a cancelled task stops between segments.
    			if(isCancelled()){
    				return null;
    			}
    			CacheTsEntity ts = sTsList.get(downLoadFileNum);
    			//建立连接或创建文件失败时整个任务失败
    			try{
    				URL url = new URL(ts.getFileUrl());
    				sInputStream = url.openConnection().getInputStream();
    				File tsFile = new File(localFilePath+ts.getFileName());
    				tsFile.deleteOnExit();
    				sOutputStream = new FileOutputStream(localFilePath+ts.getFileName());
    			}catch(Exception e){
    				e.printStackTrace();
    				fail(sId);
    				sleep(1);
    				break;
    			}
    			try{
    				// Copies in 1 KB chunks, flushing each one; downLoadSize counts this segment
    				// in KB, so a 2,048-byte segment adds 2.0.
    				byte[] buffer = new byte[1024];
    				double downLoadSize = 0.0;
    				int len = 0;
    				while(!isCancelled() && (len = sInputStream.read(buffer)) != -1){
        				sOutputStream.write(buffer,0,len);
        				sOutputStream.flush();
        				downLoadFailNum = 0;
        				double size = len/1024.0;//Kb
        				downLoadSize = downLoadSize + size;
        				sleep(1);
    				}
    				if(isCancelled()){
    					break;
    				}
    				// The record's running total now includes this segment, and it is this total
    				// that gets saved and broadcast.
    				downLoadSize = sCacheEntity.getDownloadFileFinishSize() + downLoadSize;//ts下载完成，累加大小
    				sCacheEntity.setDownloadFileFinishSize(downLoadSize);
    				// With videoCount 3, segments 0 and 1 take the else branch and segment 2
    				// completes the download, saving index 2 and the full file size with state 4.
    				if(sCacheEntity.getDownloadFileNum() >= sCacheEntity.getVideoCount() - 1){//当视频最后一个ts文件下载完，更改为下载成功
    				    Log.d(TAG, "下载完成:"+sCacheEntity.getFileName());
    				    synchronized(mCacheTask){
    				        mDao.updateDownloadNum(sCacheEntity.getId(), sCacheEntity.getVideoCount() - 1, sCacheEntity.getFileSize());
    					    mDao.updateState(new String[]{sId}, 4);
    					    mCacheTask.remove(sId);
    				    }
				        Intent mBroadcastIntent = new Intent(BROADCAST_CACHE_ACTION_FINISH);
		                mBroadcastIntent.putExtra("id", sId);
	                    PinasterApplication.getInstance().sendBroadcast(mBroadcastIntent);
	                    startForPending();//启动等待的下载任务
    					break;
    				}else{//保留已经下载的文件序号
    				    Log.d(TAG, "ts下载完成:"+ts.getFileName());
    				    // The index advances only after a segment is fully written, so a retry or
    				    // a later resume starts at the segment that failed.
    				    downLoadFileNum = downLoadFileNum + 1;
    				    sCacheEntity.setDownloadFileNum(downLoadFileNum);
    				    sCacheEntity.setDownloadFileName(sCacheEntity.getTsList().get(downLoadFileNum).getFileName());
    				    synchronized(mCacheTask){
        				    mDao.updateDownloadNum(sCacheEntity.getId(), downLoadFileNum, downLoadSize);
        				    
        				    // The row is re-read so the broadcast reports the stored state, which
        				    // pause or fail on another thread may have changed.
        				    CacheEntity savedCacheEntity =  mDao.findCacheById(sId);
        				    
            		        Intent mBroadcastIntent = new Intent(BROADCAST_CACHE_ACTION_TS_FINISH);
            		        mBroadcastIntent.putExtra("id", sId);
            		        mBroadcastIntent.putExtra("state", savedCacheEntity.getState());
            		        mBroadcastIntent.putExtra("downLoadFileNum", sCacheEntity.getDownloadFileNum());
            		        mBroadcastIntent.putExtra("downLoadFileFinishSize", downLoadSize);
            	            PinasterApplication.getInstance().sendBroadcast(mBroadcastIntent);
    				    }
    				}
    				sleep(1);
    			}catch(Exception e){
    				e.printStackTrace();
    				if(isCancelled()){
    					break;
    				}
    				// An error while copying retries the same segment after one second; the fifth
    				// failure in a row fails the download.
    				downLoadFailNum += 1;
    				if(downLoadFailNum >= 5){
    					fail(sId);
    					break;
    				}
    				sleep(1000);//1秒后重试
    			}finally{
    				// Streams are closed after every attempt, whether it succeeded or not, before
    				// the next attempt opens new ones.
    				closeStream();
    			}
    			sleep(1);
    		}
			return null;
		}
		
		/**
		 * An interrupt from cancel(true) only ends the pause early; the loops then see
		 * isCancelled() and exit.
		 */
		private void sleep(long millis){
			try {
				Thread.sleep(millis);
			} catch (InterruptedException e) {
			}
		}
		
        @Override  
        protected void onCancelled() {  
            super.onCancelled();  
            closeStream();
        }  
        
        /**
         * Errors while closing are ignored and both fields are set to null, so a second call, as
         * from pause and then onCancelled, does nothing.
         */
        public void closeStream(){
			try{
				if(sInputStream != null){
					sInputStream.close();
				}
				if(sOutputStream != null){
					sOutputStream.close();
				}
			}catch(Exception e){
				
			}finally{
				sInputStream = null;
				sOutputStream = null;
			}
        }
    }   
    
    /**
     * Takes the standard-definition URL and size when nVideoType matches StandardDefinition, and
     * the high-quality ones otherwise. For a URL ending in "/abc.m3u8", filePath becomes "abc" and
     * fileName "abc.m3u8".
     */
    public void processVideo(final String term_id, final String term_name, final String subject_id, final String subject_name, final ChapterList oList, final Chapter oChapter, final int nVideoType) throws Exception {
        String strUrl, strName;
        long nSize = 0;

        if (nVideoType == StandardHighTypeEnum.StandardDefinition
                .getValue()) {
            strUrl = oChapter.getBqurl();
            nSize = oChapter.getBqSize();
        } else {
            strUrl = oChapter.getHqurl();
            nSize = oChapter.getHqSize();
        }
        List<String> list = M3u8Util.m3u8ParserForHttpUrl(strUrl);

        String strPath = "";
        strPath = strUrl.substring(0, strUrl.lastIndexOf("."));
        strPath = strPath.substring(strPath.lastIndexOf("/") + 1);

        strName = strUrl.substring(strUrl.lastIndexOf("/") + 1);
        CacheEntity cacheEntity = new CacheEntity();
        cacheEntity.setId(oChapter.getId());
        cacheEntity.setName(oChapter.getName());
        cacheEntity.setProfessionId(oList.getProfessionId());
        cacheEntity.setProfessionName(oList.getProfessionName());
        cacheEntity.setLevelId(oList.getLevelId());
        cacheEntity.setLevelName(oList.getLevelName());
        cacheEntity.setTermId(term_id);
        cacheEntity.setTermName(term_name);
        cacheEntity.setSubjectId(subject_id);
        cacheEntity.setSubjectName(subject_name);
        cacheEntity.setDownloadUrl(strUrl);
        cacheEntity.setFilePath(strPath);
        cacheEntity.setFileName(strName);
        cacheEntity.setFileSize(nSize);
        cacheEntity.setState(2);
        // A null segment list gives videoCount 0 and no ts list, and the record is then failed
        // below.
        cacheEntity.setVideoCount(list == null ? 0 : list.size());
        cacheEntity.setCreateTime(new Date());
        List<CacheTsEntity> tsList = new ArrayList<CacheTsEntity>();
        if(list != null){
            for(int i=0;i<cacheEntity.getVideoCount();i++){
                CacheTsEntity ts = new CacheTsEntity();
                String fileUrl = list.get(i);
                ts.setId(cacheEntity.getId());
                ts.setFileUrl(fileUrl);
                String fileName = fileUrl.substring(fileUrl.lastIndexOf("/")+1);
                ts.setFileName(fileName);
                // Each segment keeps the cache id and its playlist position, matching the index
                // doInBackground walks with downLoadFileNum.
                ts.setNum(i);
                tsList.add(ts);
            }
            cacheEntity.setTsList(tsList);
        }
        // The record is saved even when the playlist download fails, so fail can store state 3
        // against an existing row.
        boolean isOk = M3u8Util.downLoadM3u8File(strUrl);
		mDao.save(cacheEntity);
		if(isOk && list != null){
		    start(cacheEntity);
		}else{
    		fail(cacheEntity.getId());
		}
		
	    }
    
	        /**
	         * Formats a byte count: 512 gives "512B", 1,536 gives "1.5KB" and 2,097,152 gives
	         * "2MB".
	         */
	        public static String getTextBSize(double size){
	            String textSize = "";
	            if (1024 <= size && size < 1048576) {
	                
	                textSize = formatData(size/1024) + "KB";
	            } else if (1048576 <= size) {
	                textSize = formatData(size/1024/1024) + "MB";
	            } else {
	                
	                textSize = formatData(size) + "B";
	            }
	            return textSize;
	        }
	        /**
	         * Applies the same thresholds to a size already in KB, such as downLoadFileFinishSize:
	         * 1,536 gives "1.5MB".
	         */
	        public static String getTextKbSize(double size){
	            String textSize = "";
	            if (1024 <= size && size < 1048576) {
	                textSize = formatData(size/1024) + "MB";
	            } else if (1048576 <= size) {
	                
	                textSize = formatData(size/1024/1024) + "GB";
	            } else {
	                
	                textSize = formatData(size) + "KB";
	            }
	            return textSize;
	        }
	        
	        /**
	         * "#.##" keeps at most two decimals and drops trailing zeros, so 2.0 prints as "2".
	         */
	        private static DecimalFormat df = new DecimalFormat("#.##");
	        
	        public static String  formatData(double size){
	            return df.format(size);
	        }
}
