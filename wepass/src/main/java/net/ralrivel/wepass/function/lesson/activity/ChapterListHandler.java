/*
 * Receives the chapter-list reply on the main thread and puts LessonChapterActivity into one of
 * three states, reading msg.arg2 as the result code. -1 shows the no-network layout with a retry,
 * 0 with a payload fills the activity's chapter fields and starts building the tree, and any other
 * value falls back to the course-design layout. The handler writes straight into the activity's
 * package-private fields, so the activity's later tree, play and record code reads what this
 * handler stored.
 */
package net.ralrivel.wepass.function.lesson.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.List;

import net.ralrivel.lib.widget.dialog.LoadingProgressDialog;
import net.ralrivel.lib.widget.treeview.model.TreeNode;
import net.ralrivel.wepass.AppContext;
import net.ralrivel.wepass.R;
import net.ralrivel.wepass.db.dao.CacheDao;
import net.ralrivel.wepass.db.dao.VideoStudyRecordDao;
import net.ralrivel.wepass.function.lesson.entity.Chapter;
import net.ralrivel.wepass.function.lesson.entity.ChapterList;
import net.ralrivel.wepass.manager.ActivityManager;
import net.ralrivel.wepass.manager.CacheDataManager;
import net.ralrivel.wepass.manager.UserManager;

/**
 * Holds a strong reference to the activity for as long as the request lives; initChapter creates a
 * new instance for each request it sends.
 */
class ChapterListHandler extends Handler {
    final LessonChapterActivity activity;

    ChapterListHandler(LessonChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // When isSysErrorAndShowDialog returns true for this code, only the loading dialog is
        // dismissed and no layout is changed.
        if (activity.isSysErrorAndShowDialog(msg.arg2)) {
            LoadingProgressDialog.cancelLoadingDialog();
            return;
        }
        if (msg.arg2 == -1) {
            LoadingProgressDialog.cancelLoadingDialog();
            // The no-network view's click calls initChapter again, which sends a fresh request
            // with a new handler.
            activity.showNoNetworkLayout().setOnClickListener(v -> activity.initChapter());
            LoadingProgressDialog.cancelLoadingDialog();

        } else if (msg.arg2 == 0 && msg.obj != null) {
            activity.mChapterList = (ChapterList) msg.obj;
            activity.hasBuy = activity.mChapterList.isHasBuy();
            activity.isCollect = activity.mChapterList.isCollect();
            // hasLogin is taken from the current user when the reply arrives, not from the reply
            // itself.
            activity.hasLogin = UserManager.getInstance().getCurrentUser() != null;
            activity.setHeaderTitle(activity.mChapterList.getSubjectName());
            List<Chapter> chapterList = activity.mChapterList.getDataList();
            // A missing or empty chapter list shows the course-design layout; the header title and
            // the question button below are still set from the reply.
            if (chapterList == null || chapterList.size() <= 0) {
                activity.showCourseDesignLayout();

            } else {
                VideoStudyRecordDao mStudyRecordDao = new VideoStudyRecordDao();
                // The last-watched record and the downloaded chapters have to be loaded before
                // constructTree so that method can match them to chapters.
                activity.mLastPlayRecord = mStudyRecordDao.findLastWatched(activity.subjectId);
                // Only cache rows with this subject_id and a state column of 4 are requested;
                // constructTree checks state 4 again for each entry.
                activity.mCachedMap = new CacheDao(activity).findCache(
                        new String[]{"subject_id", "state"},
                        new String[]{activity.subjectId, String.valueOf(4)},
                        null);
                activity.constructTree(chapterList);
                // parseData attaches every node to its parent's TreeNode, so the root needs a
                // fresh root node before the worker thread starts.
                activity.mRootChapter.setTreeNode(TreeNode.root());
                // The tree parsing and play-chapter choice run off the main thread.
                // The view work is then posted back to the UI thread, and initView must run before
                // initTreeView because it sets the layout that holds the tree container.
                AppContext.getInstance().executeThread(() -> {
                    activity.parseData(activity.mRootChapter);
                    activity.resetCurrentPlayChapter();
                    ActivityManager.getInstance().getCurrentActivity().runOnUiThread(() -> {
                        activity.initView();
                        activity.initTreeView();
                        activity.initCollectionLayout();
                        activity.showAlertForScan();
                    });
                });

            }
            // The question-bank button in the header stays hidden unless the reply says the
            // subject has questions.
            if (activity.mChapterList.isHasQuestion()) {
                activity.mLayoutHeaderRightButton.setVisibility(View.VISIBLE);
            } else {
                activity.mLayoutHeaderRightButton.setVisibility(View.GONE);
            }
            LoadingProgressDialog.cancelLoadingDialog();
        } else {
            LoadingProgressDialog.cancelLoadingDialog();
            // After a failed scan load, a message is stored in CacheDataManager and the activity
            // finishes; showCourseDesignLayout still runs on the finishing activity.
            if (activity.isFromScan) {
                CacheDataManager.getInstance().setTempCallbackMsg(activity.getResources().getString(R.string.scan_yourself_qr));
                activity.finish();
            }
            activity.showCourseDesignLayout();
        }
    }

}
