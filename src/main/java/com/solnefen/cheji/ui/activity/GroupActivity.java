/*
 * Lists the current user's groups, fetched through SoapData, and lets the user add a group by name
 * from a toolbar menu item. The user id comes from the "globalvariable" SharedPreferences opened
 * in init, so init must run before fetchData or addGroup. Both calls run the SOAP request on the
 * io scheduler and handle the result on the main thread, sharing the groups list that backs the
 * adapter. When the screen is started with the "select" extra set, tapping a group returns it to
 * the caller and closes the screen.
 */
package com.solnefen.cheji.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.xiaochao.lcrapiddeveloplibrary.BaseQuickAdapter;
import com.xiaochao.lcrapiddeveloplibrary.BaseViewHolder;
import com.solnefen.cheji.R;
import com.solnefen.cheji.data.entity.Group;
import com.solnefen.cheji.data.soap.SoapData;
import com.solnefen.cheji.present.BasePresent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupActivity extends BaseActivity<BasePresent> {

    private SharedPreferences globalVariablesp;
    @Override
    protected void init() {
        super.init();
        // UserId is read with a default of -1, so a missing id is sent to the server as -1.
        globalVariablesp = context.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_group;
    }

    @Override
    public BasePresent newP() {
        return null;
    }

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout refreshLayout;

    private boolean mSelect = false;
    private BaseQuickAdapter mAdapter;
    /**
     * The adapter holds this same list, so the list is cleared and refilled in place and never
     * reassigned.
     */
    private final List<Group> groups = new ArrayList<>();

    @Override
    protected String setToolbarTitle() {
        return getString(R.string.Group_Title);
    }

    @Override
    protected void initView() {
        super.initView();
        mAdapter = new BaseQuickAdapter<Group>(R.layout.item_group, groups) {
            @Override
            protected void convert(BaseViewHolder helper, Group item) {
                helper.setText(R.id.label, item.name);
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewItemClickListener(new BaseQuickAdapter.OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Guards against a position that no longer exists after the list was refilled.
                if (position < 0 || position >= groups.size()) {
                    return;
                }
                Group group = groups.get(position);
                if (mSelect) {
                    final Intent data = new Intent();
                    // The group goes back both as the whole object and as separate id and name
                    // extras, so a caller can read either form.
                    data.putExtra("group", group);
                    data.putExtra("Group_ID", group.id);
                    data.putExtra("Group_Name", group.name);
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });

        // Pull-to-refresh reloads from the server; fetchData clears the spinner on both success
        // and error.
        refreshLayout.setOnRefreshListener(this::fetchData);
        getToolbar().inflateMenu(R.menu.menu_add);
        getToolbar().setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.add) {
                showAddDialog();
                return true;
            }
            return false;
        });
    }

    private void showAddDialog() {
        final EditText editText = new EditText(this);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.Group_AddTitle).setView(editText).setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        // The entered text is passed to addGroup exactly as typed.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> addGroup(editText.getText().toString()));
        builder.create().show();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mSelect = getIntent().getBooleanExtra("select", false);
        fetchData();
    }

    private void fetchData() {
        // SoapData.getInstance() runs on the calling thread when the chain is built. Only the
        // getGroups call inside map runs on the io thread.
        Observable.just(SoapData.getInstance())
                .map(soapData -> soapData.getGroups(globalVariablesp.getInt("UserId",-1)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    groups.clear();
                    // A null list leaves the screen empty rather than keeping the previous groups.
                    if (list != null) {
                        groups.addAll(list);
                    }
                    mAdapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                }, throwable -> {
                    throwable.printStackTrace();
                    // On failure the old list stays on screen and no message appears.
                    refreshLayout.setRefreshing(false);
                });
    }

    private void addGroup(String name) {
        Observable.just(SoapData.getInstance())
                .map(soapData -> {
                    // The new Group carries only its name; the user id is passed alongside it.
                    Group group = new Group();
                    group.name = name;
                    return soapData.addGroup(group,globalVariablesp.getInt("UserId",-1));
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addGroupResponse -> {
                    // state 0 means the group was added
                    if (addGroupResponse.state == 0) {
                        // Success reloads the full list rather than inserting the new group
                        // locally. Failure shows the server's message, and an error the
                        // network message.
                        fetchData();
                    } else {
                        Toast.makeText(context, addGroupResponse.getMessage(GroupActivity.this), Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    throwable.printStackTrace();
                    Toast.makeText(context, R.string.App_Tips_NetworkFailMessage, Toast.LENGTH_SHORT).show();
                });
    }

}
