/*
 * Binds a chat-style list of recorded sound clips, each row shown in a left or right bubble whose
 * width grows with the clip length, and plays a clip when its bubble is tapped. A tap records the
 * row in position and starts the bubble animation. If the clip is unread it is marked read on the
 * server, and a local .amr file is looked up. A found file goes straight to MediaPlayer; otherwise
 * it is downloaded and then played. A long press asks the server for a share link and opens the
 * system share chooser. The fields position, fileAudioName and VoiceType carry state between these
 * background tasks, and stopPlayVoice resets them.
 */
package com.solnefen.cheji.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.xiaochao.lcrapiddeveloplibrary.BaseMultiItemQuickAdapter;
import com.xiaochao.lcrapiddeveloplibrary.BaseViewHolder;
import com.xiaochao.lcrapiddeveloplibrary.event.BusProvider;
import com.solnefen.cheji.Logic.SetSoundFileReadDAL;
import com.solnefen.cheji.Logic.ShareFilesDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.event.MessageUnreadEvent;
import com.solnefen.cheji.model.SoundFilesListModel;
import com.solnefen.cheji.model.UpdateFileForReadModel;
import com.solnefen.cheji.ui.activity.SoundFilesListActivity;
import com.solnefen.cheji.utils.DownloadUtil;
import com.solnefen.cheji.utils.ToolClass;
import com.solnefen.cheji.utils.VoicePlayingBgUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * View type IMG uses the left bubble layout and VOICE the right one, both registered in the
 * constructor; no layout is registered for TEXT.
 */
public class SoundFilesListAdapter extends BaseMultiItemQuickAdapter<SoundFilesListModel> {
    //图片类型
    public static final int IMG = 0;
    //语音类型
    public static final int VOICE = 1;
    //文字类型
    public static final int TEXT = 2;
    /**
     * Bubble width bounds in pixels, 60% and 15% of the screen width, fixed in the constructor and
     * read by changeViewLength.
     */
    private final int mMaxWidth;
    private final int mMinWidth;
    /**
     * Created lazily by playVoice, reset and reused for the next clip, and stopped, released and
     * set to null by stopPlayVoice.
     */
    public MediaPlayer mMediaPlayer;
    /**
     * While true, every bound row shows its selection circle, and a tap on a row toggles that
     * row's isDelete.
     */
    public boolean isShowDelete = false;
    /**
     * The adapter's own copy of the rows, refilled by upData; the tasks below index it with
     * adapter positions.
     */
    List<SoundFilesListModel> list = new ArrayList<>();
    private VoicePlayingBgUtil voicePlayingBgUtil;
    private final LayoutInflater mInflater;
    private Context context;
    /**
     * Adapter position of the row being played, or -1 when nothing is playing; stopPlayVoice sets
     * it back to -1.
     */
    private int position = -1;
    /**
     * While true, every bound bubble icon is forced to its idle frame; only stopPlayVoice assigns
     * it, and it assigns true.
     */
    private boolean isStop = true;
    private SharedPreferences globalVariablesp;
    private SetSoundFileReadDAL setSoundFileReadDAL = new SetSoundFileReadDAL();
    private final UpdateFileForReadModel updateFileForReadModel;
    private ShareFilesDAL shareFilesDAL;
    /**
     * Kept so that a lookup still running can be cancelled when another clip is tapped.
     */
    private AsyncTaskGetAudionByName asyncTaskGetAudionByName;
    private String IdentityID;
    /**
     * fileAudioName and VoiceType are written by the lookup task and read later by
     * AsyncNoticeVoiceService and downLoadVoice; VoiceType 4 means a local file was found and 3
     * means the clip must be downloaded.
     */
    private String fileAudioName;
    private int VoiceType;
    /**
     * Written by the download callbacks in downLoadVoice.
     */
    String pathStr = "";
    /**
     * Kept so that an earlier download task can be cancelled before a new one starts.
     */
    private AsyncTaskDown asyncTaskDown;

    /**
     * Binds one row in order: avatar, visibility and texts, tap and long-press handlers, then
     * bubble width. The avatar's current drawable is the placeholder, so a recycled view keeps its
     * previous image while the new one loads.
     */
    @Override
    protected void convert(BaseViewHolder helper, SoundFilesListModel item) {
        switch (helper.getItemViewType()){
            case IMG:
                Glide.with(context).load(item.Avatar).dontAnimate().placeholder(((ImageView)helper.getView(R.id.item_home_chat_left_circleImageView)).getDrawable())
                        .error(R.mipmap.head_default_icon).into((ImageView)helper.getView(R.id.item_home_chat_left_circleImageView));
                // The left and right layouts use the same roles under different ids, so setView,
                // playImageView and changeViewLength serve both layouts.
                setView(helper,item, R.id.item_home_chat_left_deleteImageView,R.id.item_home_chat_address_left_tv, R.id.item_home_chat_left_tv, R.id.item_home_chat_left_sos_tv, R.id.item_home_chat_left_img, R.id.item_home_chat_left_voice_img,
                        R.id.item_home_chat_long_left_tv, R.id.item_home_chat_time_left_tv, R.id.item_home_chat_unreadred_left_img);
                playImageView(helper,item,(ImageView)helper.getView(R.id.item_home_chat_left_voice_img), helper.getView(R.id.item_home_chat_left_length_rl), helper.getItemViewType());
                // 改变长度
                changeViewLength(helper.getView(R.id.item_home_chat_left_length_rl),item);
                break;
            case VOICE:
                Glide.with(context).load(item.Avatar).dontAnimate().placeholder(((ImageView)helper.getView(R.id.item_home_chat_right_circleImageView)).getDrawable())
                        .error(R.mipmap.head_default_icon).into((ImageView)helper.getView(R.id.item_home_chat_right_circleImageView));
                setView(helper,item,R.id.item_home_chat_right_deleteImageView, R.id.item_home_chat_right_tv, R.id.item_home_chat_right_tv,R.id.item_home_chat_right_sos_tv, R.id.item_home_chat_right_img, R.id.item_home_chat_right_voice_img,
                        R.id.item_home_chat_long_right_tv, R.id.item_home_chat_time_right_tv, R.id.item_home_chat_unreadred_right_img);
                playImageView(helper,item,(ImageView)helper.getView(R.id.item_home_chat_right_voice_img), helper.getView(R.id.item_home_chat_right_length_rl), helper.getItemViewType());
                // 改变长度
                changeViewLength(helper.getView(R.id.item_home_chat_right_length_rl),item);
                break;
        }
    }

    /**
     * Width is mMinWidth plus mMaxWidth/60 for each unit of Long, capped at mMaxWidth. On a 1080px
     * screen, max is 648 and min is 162, so Long 10 gives 162 + 10.8*10 = 270px. Long 46 gives
     * 658, which is capped to 648.
     */
    private void changeViewLength(View view,SoundFilesListModel item) {
        ViewGroup.LayoutParams lp = view
                .getLayoutParams();
        // Resetting to WRAP_CONTENT first means a TEXT row does not keep a width left on a
        // recycled view by an earlier row.
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(lp);
        if(item.Type==TEXT){

        }else{
            int len = (int) (mMinWidth + (mMaxWidth / 60f)
                    * item.Long);
            if (len > mMaxWidth) {
                len = mMaxWidth;
            }
            lp.width = len;
            view.setLayoutParams(lp);
        }
    }

    /**
     * Does nothing unless the host is a SoundFilesListActivity that is not finishing. Afterwards
     * it scrolls to the last row, unless the list is empty or the activity's isLoad returns true.
     */
    public void upData(List<SoundFilesListModel> list){
        if(context instanceof SoundFilesListActivity&&!((SoundFilesListActivity) context).isFinishing()){
            // The rows are copied, so later changes to the caller's list do not reach list, which
            // is also the list handed to setNewData.
            this.list.clear();
            this.list.addAll(list);
            setNewData(this.list);
            boolean isLoad=((SoundFilesListActivity) context).isLoad();
            if(this.list.size()!=0&&!isLoad){
                recyclerView.smoothScrollToPosition(this.list.size()-1);
            }
        }

    }
    private RecyclerView recyclerView;

    /**
     * Registers the two bubble layouts and opens the "globalvariable" preferences, which supply
     * DeviceID and DeviceName later. It also derives the bubble width bounds from the display; on
     * a 720px-wide screen they are 432 and 108.
     */
    public SoundFilesListAdapter(RecyclerView recyclerView,Context context, List<SoundFilesListModel> data) {
        super(data);
        this.recyclerView=recyclerView;
        this.context=context;
        globalVariablesp=context.getSharedPreferences("globalvariable",Activity.MODE_PRIVATE);
        addItemType(IMG, R.layout.item_home_chat_left);
        addItemType(VOICE, R.layout.item_home_chat_right);
        updateFileForReadModel = new UpdateFileForReadModel();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        mMaxWidth = (int) (outMetrics.widthPixels * 0.6f);
        mMinWidth = (int) (outMetrics.widthPixels * 0.15f);
        mInflater = LayoutInflater.from(context);
        // new Handler() binds to the looper of the thread that builds the adapter, which is where
        // the bubble animation is driven.
        voicePlayingBgUtil=new VoicePlayingBgUtil(new Handler());
    }

    /**
     * 动态修改布局对象的接口
     *
     * @param helper
     */
    private void setView(BaseViewHolder helper,  final SoundFilesListModel item, final int deleteImageView,final int address, final int tv, final int sos_tv, final int img, final int voiceImg, final int longTv, final int timeTv, final int unreadRedImg) {
        //设置布局对象是否可见
        item.Type=VOICE;
        // Every optional view is hidden first because a recycled holder still shows the previous
        // row's state; the branches below show only what applies to this row.
        helper.setVisible(deleteImageView,false);
        helper.setVisible(tv, false);
        helper.setVisible(sos_tv, false);
        helper.setVisible(img, false);
        helper.setVisible(voiceImg, false);
        helper.setVisible(longTv, false);
        helper.setVisible(timeTv, false);
        helper.setVisible(unreadRedImg, false);
        helper.setVisible(address, false);
        // The SOS mark id is not passed in by the caller, and any exception from hiding it is
        // caught and printed so binding goes on.
        try{
            helper.setVisible(R.id.SOS_Mark_RelativeLayout, false);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (item.Type == TEXT) {
            helper.setVisible(img, false);
            helper.setVisible(voiceImg, false);
        } else if (item.Type == VOICE) {
            helper.setVisible(img, false);
            helper.setVisible(voiceImg, true);
            // Long is shown with a '' suffix; for example, 12 becomes 12''.
            helper.setText(longTv, String.valueOf(item.Long) + "''");
            // The red dot stays visible until IsRead is true, which AsyncTaskSetSoundFileRead sets
            // after the server confirms.
            if (item.IsRead) {
                helper.setVisible(unreadRedImg, false);
            } else {
                helper.setVisible(unreadRedImg, true);

            }
        } else if (item.Type == IMG) {
            helper.setVisible(img, true);
            Glide.with(context).load(item.FileUrl).into((ImageView) helper.getView(img));
        }
        // VoiceTimeChange and Address are checked with isEmpty directly, so both must be non-null
        // on every row.
        if (item.VoiceTimeChange.isEmpty()) {
            helper.setVisible(timeTv, false);
        } else {
            helper.setVisible(timeTv, true);
            helper.setText(timeTv, item.VoiceTimeChange);
        }
        if (item.Address.isEmpty()) {
            helper.setVisible(address, false);
        } else {
            helper.setVisible(address, true);
            helper.setText(address, item.Address);
        }
        if(isShowDelete){
            helper.setVisible(deleteImageView,true);
        }else{
            helper.setVisible(deleteImageView,false);
        }
        // The circle's image follows isDelete even when the circle is hidden, so it is already
        // correct when delete mode is turned on.
        if(item.isDelete){
            helper.setImageResource(deleteImageView, R.mipmap.circle_selected);
        }else{
            helper.setImageResource(deleteImageView, R.mipmap.circle_noseleted);
        }
        // The tap handler is on the whole row, apart from the bubble's own handler. It flips
        // isDelete and swaps the icon in place without notifying the adapter; later binds redraw
        // from isDelete.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.isDelete=!item.isDelete;
                if(item.isDelete){
                    helper.setImageResource(deleteImageView, R.mipmap.circle_selected);
                }else{
                    helper.setImageResource(deleteImageView, R.mipmap.circle_noseleted);
                }
            }
        });
    }
    /**
     * The row currently at position gets the playing animation attached to this freshly bound
     * view, with model type 1 for the left layout and 2 for the right. Other rows show the idle
     * frame.
     */
    private void playImageView(final BaseViewHolder helper, final SoundFilesListModel item, final ImageView itemView, final View view, final int getItemViewType) {
        if (position !=(helper.getAdapterPosition())) {
            if (getItemViewType == IMG) {
                itemView.setImageResource(R.mipmap.voice_play0_left);
            } else if (VOICE == getItemViewType) {
                itemView.setImageResource(R.mipmap.voice_play0_right);
            }
        } else {
            voicePlayingBgUtil.setImageView(itemView);
            if (helper.getItemViewType() == IMG) {//左
                voicePlayingBgUtil.setModelType(1);
            } else if (VOICE == helper.getItemViewType()) {//右
                voicePlayingBgUtil.setModelType(2);
            }
        }
        // When isStop is true, the idle frame is applied even to the playing row, overriding the
        // branch above.
        if (isStop) {
            if (getItemViewType == IMG) {
                itemView.setImageResource(R.mipmap.voice_play0_left);
            } else if (VOICE == getItemViewType) {
                itemView.setImageResource(R.mipmap.voice_play0_right);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only rows whose Type is VOICE react to a tap on the bubble.
                if (item.Type == VOICE) {
                    // The position is read from the holder at tap time, because the row may have
                    // moved since it was bound.
                    position=(helper.getAdapterPosition());
                    voicePlayingBgUtil.setImageView(itemView);
                    if (helper.getItemViewType() == IMG) {//左
                        voicePlayingBgUtil.setModelType(1);
                    } else if (VOICE == helper.getItemViewType()) {//右
                        voicePlayingBgUtil.setModelType(2);
                    }
                        // Stopping before playing restarts the animation on the newly attached
                        // view instead of leaving the previous one running.
                        voicePlayingBgUtil.stopPlay();
                        voicePlayingBgUtil.voicePlay();
                        startVoiceService();
                }
            }
        });

        // Returning true consumes the long press, so no click is delivered after it.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                position=helper.getAdapterPosition();
                // Each background task here runs on a thread pool created just for it.
                new AsyncTaskShareFiles().executeOnExecutor(Executors.newCachedThreadPool());
                return true;
            }
        });
    }


    /**
     * Marks the tapped row read when it is unread, cancels the previous lookup, then starts a new
     * one. Argument 4 makes the lookup try IdentityID before FileId.
     */
    private void startVoiceService(){
        if (position != -1) {
            if(!list.get(position).IsRead) {
                updateFileForRead();
            }
        }
        try {
            // On the first tap the field is still null, and the exception from cancel is
            // swallowed.
            asyncTaskGetAudionByName.cancel(true);
        }catch (Exception e){

        }
        asyncTaskGetAudionByName = new AsyncTaskGetAudionByName();
        asyncTaskGetAudionByName.executeOnExecutor(Executors.newCachedThreadPool(),4);
    }
    /**
     * 修改语音文件为已读状态
     */
    private void updateFileForRead(){
        new AsyncTaskSetSoundFileRead().executeOnExecutor(Executors.newCachedThreadPool());
    }
    /**
     * AsyncTask任务  标记语音为已读
     */
    class AsyncTaskSetSoundFileRead extends AsyncTask<String, Integer, String> {
        // The row is taken when the task is queued, and each task keeps its own request, so another
        // tap or the end of playback does not change which row is marked or whose reply is read.
        private final SoundFilesListModel item = list.get(position);
        /**
         * Assigned in doInBackground and read in onPostExecute for the state and message of that
         * same request.
         */
        private SetSoundFileReadDAL setSoundFileReadDAL;
        @Override
        protected String doInBackground(String... params) {
            setSoundFileReadDAL=new SetSoundFileReadDAL();
            // A missing DeviceID is sent as -1.
            return setSoundFileReadDAL.SetSoundFileRead(globalVariablesp.getInt("DeviceID",-1),item.FileId+"",1,0);
        }

        @Override
        protected void onPostExecute(String result) {
            // NetworkError is the result that signals a failed request; only a toast is shown and
            // the row stays unread.
            if(result.equals("NetworkError")){
                ToastUtils.showShort(R.string.App_Tips_NetWorkFailed);
            }else{
                // State 0 means success: the row is marked read and the list is redrawn, which
                // hides its red dot.
                if(setSoundFileReadDAL.returnstate()==0){
                    item.IsRead=true;
                    notifyDataSetChanged();
                    // A CHAT_READ event is posted so other screens can refresh their unread count
                    // after this clip is marked read.
                    BusProvider.getBus().post(new MessageUnreadEvent(MessageUnreadEvent.CHAT_READ));
                }else{
                    // On any other state, the message returned by the server is shown instead.
                    ToastUtils.showShort(setSoundFileReadDAL.returnMessage());
                }
            }
        }
    }
    /**
     * Looks for fileName plus ".amr" in this device's voice directory; for example, name 1234
     * matches 1234.amr. It creates the directory when it is absent. Any exception while listing,
     * such as listFiles returning null, leads to false.
     */
    private Boolean GetAudionByName(String fileName){
        File voiceDir = new File(ToolClass.getVoiceSecondDirectoryPath(globalVariablesp.getInt("DeviceID",-1)+""));
        LogUtils.e("查找文件名fileAudioName="+fileName+"  查找的目录="+voiceDir.getAbsolutePath());
        try{
            if(!voiceDir.exists()){
                // mkdir creates only the last directory level, and a failure is ignored, so the
                // listing below may then find nothing.
                voiceDir.mkdir();
            }
        }catch (Exception e){

        }
        try {
            for (File file : voiceDir.listFiles()) {
                if(file.getName().equals(fileName+".amr")){
                    LogUtils.e("找到FileName="+file.getName());
                    return true;
                }else{
                    LogUtils.e("FileName="+file.getName());
                }
            }
        }catch (Exception e){

        }
        return false;
    }

    class AsyncTaskGetAudionByName extends AsyncTask<Integer, Integer, Boolean> {
        // The tapped row is taken when the task is queued, before the end of an earlier clip can
        // reset position.
        private final int row = position;
        /**
         * With argument 4, a local file named by IdentityID is tried first, then one named by
         * FileId; if neither exists, the clip is queued for download under the FileId name. Any
         * other argument checks only FileId. For example, with IdentityID "abc" and only 77.amr
         * present, the result is fileAudioName "77" and VoiceType 4.
         */
        @Override
        protected Boolean doInBackground(Integer... ints) {
            if(ints[0]==4){
                IdentityID=list.get(row).IdentityID;
                if(GetAudionByName(IdentityID)){
                    fileAudioName=IdentityID;
                    VoiceType=4;
                }else{
                    if(GetAudionByName(list.get(row).FileId+"")){
                        fileAudioName=list.get(row).FileId+"";
                        VoiceType=4;
                    }else {
                        fileAudioName=list.get(row).FileId+"";
                        VoiceType=3;
                    }
                }
            }else{
                fileAudioName=list.get(row).FileId+"";
                if(GetAudionByName(fileAudioName)){
                    VoiceType=4;
                }else{
                    VoiceType=3;
                }
            }
            // The returned value is ignored; the outcome is passed on through fileAudioName and
            // VoiceType.
            return true;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            // Hands the row and VoiceType to AsyncNoticeVoiceService, which is started from the
            // main thread.
            new AsyncNoticeVoiceService().executeOnExecutor(Executors.newCachedThreadPool(),row,VoiceType);
        }

    }
    class AsyncNoticeVoiceService extends AsyncTask<Integer, Integer, String> {
        private int row;
        @Override
        protected String doInBackground(Integer... ints) {
            row = ints[0];
            LogUtils.e("voiceType="+VoiceType);
            for(int i=0;i<list.size();i++){
               if(i==ints[0]){
                   list.get(i).isPlay=true;
               }else{
                   list.get(i).isPlay=false;
               }
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            notifyDataSetChanged();
            // VoiceType 4 plays the local file. VoiceType 3 cancels any running download and
            // downloads the row's FileUrl, which is then saved under fileAudioName.
            if(VoiceType==4){//在本地查找到播放语音
                playVoice(ToolClass.getVoiceFilePath(globalVariablesp.getInt("DeviceID",-1)+"",fileAudioName));
            }else if(VoiceType ==3){
                try {
                    // On the first download the field is null, and the exception from cancel is
                    // swallowed.
                    asyncTaskDown.cancel(true);
                }catch (Exception e){

                }
                asyncTaskDown = new AsyncTaskDown();
                asyncTaskDown.executeOnExecutor(Executors.newCachedThreadPool(),list.get(row).FileUrl);
            }
        }
    }
    /**
     * The result is unused here; playback starts from the download callbacks instead.
     */
    class AsyncTaskDown extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... urls) {
            return downLoadVoice(urls[0]);
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }
    /**
     * The target is the device's voice directory plus fileAudioName.amr, the same name
     * GetAudionByName looks for, so the next tap on this clip finds it locally.
     */
    private String downLoadVoice(String urlStr) {
        // Cleared so that a path from an earlier download is not carried over.
        pathStr="";
        LogUtils.e("downLoadVoice urlStr:" + urlStr);
        final String voicePath = ToolClass.getVoiceFilePath(globalVariablesp.getInt("DeviceID",-1)+"");
        final String voiceName = fileAudioName + ".amr";
        LogUtils.e("voicePath:" + voicePath + ",voiceName:" + voiceName);
        // The download calls back on OkHttp's thread, so playback and the list are handed to the
        // main thread.
        DownloadUtil.get().download(urlStr, voicePath, voiceName, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(File file) {
                LogUtils.e("onDownloadSuccess=" + file.getAbsolutePath());
                pathStr=file.getAbsolutePath();
                recyclerView.post(() -> playVoice(file.getAbsolutePath()));
            }
            @Override
            public void onDownloading(int progress) {
            }
            @Override
            public void onDownloadFailed(Exception e) {
                pathStr="";
                recyclerView.post(() -> stopPlayVoice());
                LogUtils.e("onDownloadFailed=" + e.toString());
            }
        });
        return pathStr;
    }
    public void playVoice(String urlStr) {
        LogUtils.e("playVoice urlStr:" + urlStr);
        // The first clip creates the player; later clips reset the existing one so a new data
        // source can be set.
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            mMediaPlayer.reset();
        }
        try {
            // setDataSource and prepareAsync may throw; each exception caught below stops playback
            // and resets the play state.
            mMediaPlayer.setDataSource(urlStr);
            // An error during playback also goes through stopPlayVoice, so the animation and
            // position are reset just as they are at completion.
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    LogUtils.e(TAG, "onError,what=" + what + ",extra=" + extra);
                    stopPlayVoice();
                    return false;
                }
            });
            // Preparation runs asynchronously, and playback begins only in onPrepared.
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    LogUtils.e(TAG, "onPrepared");
                    mMediaPlayer.start();
                }
            });
            // When the clip ends, stopPlayVoice stops the animation, clears position and releases
            // the player.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    LogUtils.e(TAG, "onCompletion");
                    stopPlayVoice();
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            stopPlayVoice();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            stopPlayVoice();
        } catch (IOException e) {
            e.printStackTrace();
            stopPlayVoice();
        }
    }
    /**
     * Stops the animation, sets isStop, clears position to -1 and redraws, so every bubble returns
     * to its idle frame. It then stops and releases the player and sets it to null, so the next
     * playVoice builds a new one. With no player, only the animation state is reset.
     */
    public void stopPlayVoice() {
        try {
            if (voicePlayingBgUtil != null) {
                voicePlayingBgUtil.stopPlay();
                isStop = true;
                position = -1;
                notifyDataSetChanged();
            }
        }catch (Exception e){

        }
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * AsyncTask任务  转发
     */
    class AsyncTaskShareFiles extends AsyncTask<String, Integer, String> {
        // The row at position, which the long-press handler set, is taken when the task is queued,
        // before the end of playback can reset position.
        private final SoundFilesListModel item = list.get(position);
        @Override
        protected String doInBackground(String... params) {
            // The share link is requested for that row.
            shareFilesDAL=new ShareFilesDAL();
            // The request is sent on the background thread; its state and URL are read from the
            // same shareFilesDAL in onPostExecute.
            return shareFilesDAL.ShareFiles(item.FileId+"");
        }

        @Override
        protected void onPostExecute(String result) {
            // A network failure ends the share silently, with no message.
            if(result.equals("NetworkError")){

            }else{
                // State 0 builds a plain-text message containing the device name, the share label
                // and the returned link, and offers it through the system chooser.
                if(shareFilesDAL.returnstate()==0){
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, globalVariablesp.getString("DeviceName","") + "  "+context.getString(R.string.RecordVC_Share)+"\n" +shareFilesDAL.returnShareUrl());
                    // FLAG_ACTIVITY_NEW_TASK lets the intent start even when context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(Intent.createChooser(intent, "录音分享"));
                }
            }
        }
    }
}
