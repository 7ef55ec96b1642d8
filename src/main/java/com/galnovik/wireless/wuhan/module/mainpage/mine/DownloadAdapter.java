/*
 * Binds offline packages to list rows and starts or pauses their downloads from each row's button.
 * Running Downloader objects live in a static map keyed by the item's getmAddres(), so they
 * outlive any one adapter and a new adapter finds them again. Every getView call builds a fresh
 * listener for its row and hands it to the running Downloader, whose worker thread reports
 * progress, failure, download success and unzip success back through it. Those callbacks hop to
 * the UI thread and either touch the row or call the Refresh owner. The progress text on each row
 * is read from SharedPreferences under the URL plus "_per", which the download thread writes.
 */
package com.galnovik.wireless.wuhan.module.mainpage.mine;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galnovik.wireless.wuhan.Debug;
import com.galnovik.wireless.wuhan.KApplication;
import com.galnovik.wireless.wuhan.R;
import com.galnovik.wireless.wuhan.db.LocalDB;
import com.galnovik.wireless.wuhan.entity.OfflineData;
import com.galnovik.wireless.wuhan.module.base.MyQuery;
import com.galnovik.wireless.wuhan.module.mainpage.task.TourThreadPool;
import com.galnovik.wireless.wuhan.util.ImageLoader;
import com.galnovik.wireless.wuhan.util.NetWork;
import com.galnovik.wireless.wuhan.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class DownloadAdapter extends BaseAdapter {
    
    private Context _context;
    
    private ArrayList<OfflineData> al_datas;
    
    /**
     * Shared by every adapter instance and by the static accessors below. An entry is put here
     * when a download starts from a row, and it is looked up again by the same address to reattach
     * listeners or to pause.
     */
    public static HashMap<String, Downloader> downLoaders;
    
    private LocalDB mDB;
    
    private int i_type;//任务类型：0 下载  1  解压
    
    /**
     * Set in the constructor when the shared map for this adapter's type already holds entries
     * left by an earlier adapter.
     */
    private boolean hasUnZipTask;
    
    private boolean hasDownloadTask;
    
    private HashMap<String, Boolean> runningUnZip;
    
    /**
     * Static like downLoaders and created lazily, either by a type-1 adapter or by
     * getUnZipLoaders().
     */
    private static HashMap<String, UnZIPThread> unZipLoaders;
    
    private Refresh refreshView;
    
    private  TourThreadPool mThreadPool;
    

    private MyQuery mQuery;
    
    private ImageLoader mImageLoader;
    
    private String Url;

    private Activity activity;
    
    /**
     * type selects which shared map is prepared: 1 creates or inspects unZipLoaders, and 0 does
     * the same for downLoaders; any other value prepares neither. context must be an Activity,
     * because the listener callbacks and notifyChangedOnWorkThread cast it in order to post work
     * to the UI thread.
     */
    public DownloadAdapter(Context context, int type, ArrayList<OfflineData> al, Refresh refresh, LocalDB db,
                           Activity activity) {
        this.activity = activity;
        _context = context;
        i_type = type;
        al_datas = al;
        mDB = db;
        mQuery=new MyQuery(activity);
        mImageLoader = new ImageLoader(mQuery);
        mThreadPool = TourThreadPool.getInstance();
        if (i_type == 1) {
            if (unZipLoaders == null) {
                unZipLoaders = new HashMap<String, UnZIPThread>();
            }else{
            	if( !unZipLoaders.isEmpty() ){
                    hasUnZipTask = true; 
                }
            }
        }else if(i_type == 0){
        	if(downLoaders == null){
        		downLoaders = new HashMap<String, Downloader>();
        	}else{
        		if( !downLoaders.isEmpty()){
                    hasDownloadTask = true; 
                }
        	}
        }
        if (runningUnZip == null) {
            runningUnZip = new HashMap<String, Boolean>();
        }
        refreshView = refresh;
		Debug.loadTag(this.getClass());
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a position in it.
        return    al_datas==null ? 0: al_datas.size();
    }

    @Override
    public Object getItem(int position) {
        return   al_datas== null ? null :  al_datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final OfflineData data = al_datas.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(_context).inflate(R.layout.adapter_download, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
            holder.iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.iv_download = (ImageView) convertView.findViewById(R.id.iv_download);
            holder.tv_progress = (TextView) convertView.findViewById(R.id.tv_progress);
            holder.tv_unzip = (TextView) convertView.findViewById(R.id.tv_unzip);
            holder.tv_unzip_text = (TextView) convertView.findViewById(R.id.tv_unzip_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        mQuery.recycle(convertView);
        // Stamping the holder with the item it now shows lets the asynchronous callbacks below
        // compare finalHolder.data with their captured data, and skip a row that has since been
        // recycled for another item.
        holder.data = data;
        
        holder.tv_name.setText(data.getmName());
        holder.tv_size.setText(TextUtil.getFileSizeText(data.getmSize()));
        holder.tv_progress.setVisibility(View.VISIBLE);
        // Shows the last percentage the download thread saved, such as "40%". The text is empty
        // when nothing has been saved yet or after a finished download cleared it.
        holder.tv_progress.setText(KApplication.sharedPreferences.getString(data.getUrl()+"_per", ""));
        // Sets the button icon and progress visibility from the item state. UPDATE keeps the
        // progress text visible, because it was made visible just above.
        switch (data.getmState()) {
            case OfflineData.UNDOWNLOAD: // 未下载
                holder.tv_progress.setVisibility(View.GONE);
                holder.iv_download.setImageResource(R.drawable.icon_download);
                break;
            case OfflineData.DOWNLOAD_PAUSE: // 下载暂停或失败
                holder.tv_progress.setVisibility(View.VISIBLE);
                holder.iv_download.setImageResource(R.drawable.icon_download);
                break;
            case OfflineData.DOWNLOADING: // 下载中
                holder.tv_progress.setVisibility(View.VISIBLE);
                holder.iv_download.setImageResource(R.drawable.icon_offline_pause);
                break;
            case OfflineData.DOWNLOADED: // 已下载
                holder.iv_download.setVisibility(View.GONE);
                holder.tv_progress.setVisibility(View.GONE);
                break;
            case OfflineData.UPDATE: // 可更新
                holder.iv_download.setImageResource(R.drawable.icon_my_update);
                break;

            default:
                break;
        }
        // Rows in a type-1 list never show download controls; the unzip views further down take
        // their place.
        if (i_type == 1) {
            holder.iv_download.setVisibility(View.GONE);
            holder.tv_progress.setVisibility(View.GONE);
        } else {
            holder.iv_download.setVisibility(data.getmState() == OfflineData.DOWNLOADED ? View.GONE : View.VISIBLE);
        }

        final ViewHolder finalHolder = holder;
        // A new listener is built on each bind and captures this row's data and holder. Each UI
        // change is posted through runOnUiThread, because the DownloadThread calls these methods
        // from its worker thread.
        IDownloadListener listener = new IDownloadListener() {
            @Override
            public void preDownload() {
            }

            @Override
            public void onDownloading(final int per) {
                ((Activity)_context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update when the row has been recycled for a different item
                        // since this listener was built.
                        if (finalHolder.data == data) {
                            finalHolder.tv_progress.setText(per+"%");
                        }
                    }
                });
                
            }

            @Override
            public void onDownloadFailed() {
                ((Activity)_context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(_context, "下载错误，请重试！", Toast.LENGTH_SHORT).show();
                        if (finalHolder.data == data) {
                            finalHolder.tv_progress.setVisibility(View.VISIBLE);
                            finalHolder.iv_download.setImageResource(R.drawable.icon_download);
                        }
                    }
                });
            }

            @Override
            public void onDownloadSuccess() {
            	((Activity)_context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    	// Completion handling is left to the Refresh owner, which receives the
                    	// finished item.
                    	refreshView.onRefreshListView(data);
                    }
                });
            }

            @Override
            public void onUnzipSuccess() {
               ((Activity)_context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       refreshView.onRefreshZipListView();
                    }
                });
            }
        };

        // For an item that is already downloading, for example after the list was rebuilt, the
        // running Downloader is given this row's listener. Later progress then reaches the row now
        // on screen and not the one bound before.
        if (data.getmState() == OfflineData.DOWNLOADING) {
           Downloader mFileDownloader =  downLoaders.get(data.getmAddres());
            if(mFileDownloader!=null){
	           mFileDownloader.setListener(listener);
            }
        }
        holder.iv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remembered so the state can be put back when there is no network.
                int preState = data.getmState();

                if (data.getmState() == OfflineData.UNDOWNLOAD
                        || data.getmState() == OfflineData.DOWNLOAD_PAUSE
                        || data.getmState() == OfflineData.UPDATE) {
                    Downloader mFileDownloader = downLoaders.get(data.getmAddres());
                    // A Downloader whose thread is still alive blocks a restart. isRunning() is
                    // also true for a Downloader that has not yet started a thread.
                    if (mFileDownloader != null && mFileDownloader.isRunning()) {
                        Toast.makeText(_context, "正在断开连接中！", Toast.LENGTH_SHORT).show();
                    } else {
                        finalHolder.tv_progress.setVisibility(View.VISIBLE);
                        finalHolder.iv_download.setImageResource(R.drawable.icon_offline_pause);
                        // The state moves to DOWNLOADING before the network check, and is restored
                        // to preState below if that check fails.
                        data.setmState(OfflineData.DOWNLOADING);
                        if (NetWork.isNetEnable(_context)) {
                            // A new Downloader replaces any previous entry under the same address.
                            // Its constructor makes sure the .zip file exists and writes the item
                            // to the database before download() starts the thread.
                            Downloader downloader = new Downloader(data, listener);
                            downLoaders.put(data.getmAddres(), downloader);
                            downloader.download();
                        }else{
                            data.setmState(preState);
                            Toast.makeText(_context, "无网络！", Toast.LENGTH_SHORT).show();
                            // Redraws the list so the row shows the icons for the restored state
                            // again.
                            notifyDataSetChanged();
                        }
                    }
                } else if (data.getmState() == OfflineData.DOWNLOADING) {
                    Downloader mFileDownloader = downLoaders.get(data.getmAddres());
                    // Pausing is refused only when a Downloader exists and its thread has already
                    // ended. With no Downloader in the map, the row is still switched to paused.
                    if (mFileDownloader != null && !mFileDownloader.isRunning()) {
                        Toast.makeText(_context, "正在连接中！", Toast.LENGTH_SHORT).show();
                    } else {
                        finalHolder.iv_download.setImageResource(R.drawable.icon_download);
                        // The paused state is saved through update(), and setFlag(false) makes the
                        // thread's read loop stop after its current read. The byte offset saved at
                        // the thread's last checkpoint is where a later start resumes.
                        data.setmState(OfflineData.DOWNLOAD_PAUSE);
                        if (mFileDownloader != null) {
                            mFileDownloader.update(data);
                            DownloadThread mDownloadThread = mFileDownloader.getDownloadThread();
                            if (mDownloadThread != null) {
                                mDownloadThread.setFlag(false);
                            }
                        }
                    }

                }else if(data.getmState() == OfflineData.DOWNLOADED ){
                	 // A downloaded item is handed to the Refresh owner, just as a finished
                	 // download is.
                	 refreshView.onRefreshListView(data);
                }

            }
        });
        if (i_type == 1) {
            // 7, 8 and 9 are the states that DownloadThread's unzip listener writes from its three
            // callbacks; each one shows a different mix of the unzip views.
            if (data.getmState() == 7) {
                // 正在解压
                holder.tv_unzip.setVisibility(View.GONE);
                holder.tv_unzip_text.setVisibility(View.VISIBLE);
                holder.tv_unzip_text.setText("正在解压中");
            } else if (data.getmState() == 8) {
                // 解压失败，需要重新解压
                holder.tv_unzip_text.setVisibility(View.GONE);
                holder.tv_unzip.setVisibility(View.VISIBLE);
            } else if (data.getmState() == 9) {
                // 解压成功
                holder.tv_unzip_text.setVisibility(View.GONE);
                holder.tv_unzip.setVisibility(View.GONE);
                holder.iv_download.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Posts notifyDataSetChanged to the UI thread so a worker thread can call it, which requires
     * _context to be an Activity.
     */
    private void notifyChangedOnWorkThread() {
        ((Activity)_context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Holds the views of one recycled row together with the item it currently shows.
     */
    class ViewHolder {
        TextView tv_name;
        TextView tv_size;
        ImageView iv_pic;
        ImageView iv_download;
        TextView tv_progress;
        TextView tv_unzip;
        TextView tv_unzip_text;
        OfflineData data;
    }
    
    /**
     * True once any Downloader has been put in the shared map, whether or not its thread is still
     * running.
     */
    public static boolean hasDownloadTask() {
        if( downLoaders == null || downLoaders.isEmpty() ) {
            return false;
        } else {
            return true;
        }
    }
    
    public static boolean hasUnZipTask() {
        if( unZipLoaders == null || unZipLoaders.isEmpty() ) {
            return false;
        } else {
            return true;
        }
    }
    
    /**
     * Creates the shared map on first use, so callers outside the adapter always get a non-null
     * map.
     */
    public static HashMap<String, Downloader> getDownLoaders() {
        if( downLoaders == null ) {
            downLoaders = new HashMap<String, Downloader>();
        }
        return downLoaders;
    }
    
    public static HashMap<String, UnZIPThread> getUnZipLoaders() {
        if( unZipLoaders == null ) {
            unZipLoaders = new HashMap<String, UnZIPThread>();
        }
        return unZipLoaders;
    }
}
