/*
 * Lists the geofences of the device given by the DeviceID extra, and routes creating, editing and
 * deleting them. onResume starts AsyncTaskGetGeoFenceList, which picks Baidu or Google from the
 * IsBaiduMap preference and refills geoFenceModelList, the list the adapter shows. A row tap or
 * the add toolbar item opens the map editor matching the same preference, passing GenFenceType 1
 * with the row's model or 0 with a blank one. deleteItem takes a row position, asks for
 * confirmation and runs AsyncTaskDelGeofence, which removes the row only after the server reports
 * success.
 */
package com.solnefen.cheji.ui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.xiaochao.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.xiaochao.lcrapiddeveloplibrary.mvp.XActivity;
import com.solnefen.cheji.Logic.DelGeofenceDAL;
import com.solnefen.cheji.Logic.GetGeofenceListDAL;
import com.solnefen.cheji.R;
import com.solnefen.cheji.adapter.FenceListAdapter;
import com.solnefen.cheji.model.GeoFenceModel;

import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * 围栏列表
 */
public class FenceListActivity extends XActivity {

    @BindView(R.id.Fence_RecyclerView)
    RecyclerView FenceRecyclerView;

    private FenceListAdapter fenceListAdapter;

    /**
     * Handed to the adapter via setNewData; the load and delete tasks change it on the main
     * thread, and row positions index into it.
     */
    private ArrayList<GeoFenceModel> geoFenceModelList;

    private AsyncTaskGetGeoFenceList asyncTaskGetGeoFenceList;
    /**
     * Replaced on each load; onPostExecute reads the result from this field.
     */
    private GetGeofenceListDAL getGeofenceListDAL;

    public AsyncTaskDelGeofence asyncTaskDelGeofence;
    private DelGeofenceDAL delGeofenceDAL;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fencelist;
    }

    @Override
    public Object newP() {
        // No presenter; data comes from the AsyncTasks below.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }


    @Override
    protected void init() {
        geoFenceModelList=new ArrayList<>();

        FenceRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        FenceRecyclerView.setHasFixedSize(true);
        // Created with null data until the first load calls setNewData.
        fenceListAdapter=new FenceListAdapter(R.layout.item_fence_list_view,null,this);
        FenceRecyclerView.setAdapter(fenceListAdapter);

        // The position indexes geoFenceModelList, which is the list handed to the adapter, so rows
        // and models stay aligned.
        fenceListAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SharedPreferences globalVariablesp=context.getSharedPreferences("globalvariable", MODE_PRIVATE);
                // Defaults to Baidu when the preference was never written; the same key and
                // default choose the editor and the map type throughout this class.
                if(globalVariablesp.getBoolean("IsBaiduMap", true)){
                    Intent intent=new Intent(context,AddFenceActivity.class);
                    // 1 opens an existing fence for editing; the add path sends 0 with an empty
                    // model.
                    intent.putExtra("GenFenceType",1);
                    intent.putExtra("GeoFenceModel",geoFenceModelList.get(position));
                    startActivity(intent);
                }else{
                    Intent intent=new Intent(context,AddFenceActivity_GoogleMap.class);
                    intent.putExtra("GenFenceType",1);
                    intent.putExtra("GeoFenceModel",geoFenceModelList.get(position));
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void initData(Bundle savedInstanceState) {

    }

    //返回刷新
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to this screen so fences changed in the editor appear. The rows
        // shown stay until the load replaces them.
        asyncTaskGetGeoFenceList=new AsyncTaskGetGeoFenceList();
        asyncTaskGetGeoFenceList.executeOnExecutor(Executors.newCachedThreadPool());
    }

    //右按钮
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Sets the add icon on the third menu item; a menu with fewer than three items makes
        // getItem throw.
        menu.getItem(2).setIcon(R.mipmap.add);
        return super.onPrepareOptionsMenu(menu);
    }


    @Override
    protected String setToolbarTitle() {
        return getString(R.string.Geofence_Title);
    }



    //添加围栏
    @Override
    protected void onRight2ItemClick() {
        super.onRight2ItemClick();
        SharedPreferences globalVariablesp=context.getSharedPreferences("globalvariable", MODE_PRIVATE);
        if(globalVariablesp.getBoolean("IsBaiduMap", true)) {
            Intent intent = new Intent(context, AddFenceActivity.class);
            intent.putExtra("GenFenceType", 0);
            intent.putExtra("GeoFenceModel", new GeoFenceModel());
            startActivity(intent);
        }else{
            Intent intent = new Intent(context, AddFenceActivity_GoogleMap.class);
            intent.putExtra("GenFenceType", 0);
            intent.putExtra("GeoFenceModel", new GeoFenceModel());
            startActivity(intent);
        }
    }

    //删除围栏
    public void deleteItem(final int selectPosition){
        // The position is turned into a fence id only when the user confirms, and the task keeps
        // it to remove the same row on success.
        new MaterialDialog.Builder(context)
                .title(R.string.Geofence_DeleteGeofenceTips)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        asyncTaskDelGeofence=new AsyncTaskDelGeofence(selectPosition);
                        // The fence id is the task's single parameter, read back as values[0].
                        asyncTaskDelGeofence.executeOnExecutor(Executors.newCachedThreadPool(),
                                geoFenceModelList.get(selectPosition).geofenceID);
                    }
                })
                .positiveText(R.string.App_Confirm)
                .negativeText(R.string.App_Cancel)
                .show();

    }


    //获取围栏异步类
    class AsyncTaskGetGeoFenceList extends AsyncTask<String,Integer,String> {
        @Override
        protected String doInBackground(String... strings) {

            String maptype="";
            SharedPreferences globalVariablesp=context.getSharedPreferences("globalvariable", MODE_PRIVATE);
            // Same preference as the row click, so the list matches the map type the editor will
            // use.
            if(globalVariablesp.getBoolean("IsBaiduMap", true)) {
                maptype="Baidu";
            }else{
                maptype="Google";
            }

            getGeofenceListDAL=new GetGeofenceListDAL();
            // DeviceID falls back to 0 when the extra is missing.
            return getGeofenceListDAL.returnGetGeofence(getIntent().getIntExtra("DeviceID", 0),maptype);
        }
        @Override
        protected void onPostExecute(String response){
            if(!response.equals("NetworkError")){
                // Cleared here, not before the load, so the adapter's list never empties unseen.
                geoFenceModelList.clear();
                geoFenceModelList.addAll(getGeofenceListDAL.returnGeoFenceList());
                fenceListAdapter.setNewData(geoFenceModelList);
            }else {
                Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
            }
        }
    }


    //删除围栏异步类
    class AsyncTaskDelGeofence extends AsyncTask<Integer,Integer,String> {

        /**
         * Row index into geoFenceModelList to remove once the server confirms.
         */
        int selectP;

        public AsyncTaskDelGeofence(int selectP){
            this.selectP=selectP;
        }

        @Override
        protected String doInBackground(Integer... values) {
            delGeofenceDAL=new DelGeofenceDAL();
            return delGeofenceDAL.returnDelGeofence(values[0],getIntent().getIntExtra("DeviceID", 0));
        }
        @Override
        protected void onPostExecute(String response){
            if(!response.equals("NetworkError")){
                // 0 means deleted; any other state leaves the list as is.
                if(delGeofenceDAL.returnstate()==0){
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_DeleteGeofenceSuccess), Toast.LENGTH_SHORT).show();
                    // Removed locally instead of reloading, then handed to the adapter again so it
                    // redraws.
                    geoFenceModelList.remove(selectP);
                    fenceListAdapter.setNewData(geoFenceModelList);
                }else{
                    Toast.makeText(context, context.getResources().getString(R.string.Geofence_DeleteGeofenceFailure), Toast.LENGTH_SHORT).show();
                }

            }else {
                Toast.makeText(context, context.getResources().getString(R.string.App_Tips_NetworkFailMessage), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
