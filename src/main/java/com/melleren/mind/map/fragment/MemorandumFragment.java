/*
 * Lists saved memos top to bottom and shows an empty-state text when there are none. The memo list
 * and its adapter are built in the constructor. lazyLoad fills them from LitePal and wires the add
 * button and delete callback. A memo returned by the add activity is appended straight to the
 * adapter without requerying. Each delete goes through a confirmation dialog. updateEmptyView is
 * called after every add, delete and the first load so the empty text stays in step with the list
 * size.
 */
package com.melleren.mind.map.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.melleren.mind.map.R;
import com.melleren.mind.map.activity.MemorandumAddActivity;
import com.melleren.mind.map.adapter.MemorandumAdapter;
import com.melleren.mind.map.base2.BaseFragment;
import com.melleren.mind.map.entity.Memorandum;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.litepal.LitePal;

public final class MemorandumFragment extends BaseFragment {
    private HashMap<Integer, View> viewCache;
    /**
     * Created once per fragment instance, so it outlives view recreation and is only attached to
     * the RecyclerView in lazyLoad.
     */
    private final MemorandumAdapter adapter;
    /**
     * updateEmptyView reads this list's size. It relies on the adapter changing this same list
     * when items are added or removed.
     */
    private final ArrayList<Memorandum> memorandums;

    // Result callbacks must be registered before the fragment is created.
    private final ActivityResultLauncher<Intent> addLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public final void onActivityResult(ActivityResult result) {
                    Intent data;
                    Serializable serializableExtra;
                    // The memo arrives as a Serializable "data" extra. It is added only when the
                    // result is OK and the extra really is a Memorandum.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        data = result.getData();
                        if (data != null) {
                            serializableExtra = data.getSerializableExtra("data");
                        } else {
                            serializableExtra = null;
                        }
                        // instanceof is false for null, so the null test adds nothing. A missing
                        // or wrongly typed extra is ignored and leaves the list untouched.
                        if (serializableExtra != null && serializableExtra instanceof Memorandum) {
                            adapter.addData((Memorandum) serializableExtra);
                            updateEmptyView();
                        }
                    }
                }
            });

    /**
     * Builds the list before the adapter so the adapter wraps that exact instance.
     */
    public MemorandumFragment() {
        this.memorandums = new ArrayList<>();
        this.adapter = new MemorandumAdapter(memorandums);
    }

    private final void updateEmptyView() {
        TextView textView;
        textView = (TextView) getCachedView(R.id.tv_empty);
        TextView tv_empty = textView;
        // Shows the empty text only at zero entries; one or more hides it with GONE so it takes no
        // layout space.
        int visibility = memorandums.size() == 0 ? TextView.VISIBLE : TextView.GONE;
        tv_empty.setVisibility(visibility);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_memorandum;
    }

    @Override
    protected void lazyLoad() {
        int i;
        i = R.id.top_bar;
        ((QMUITopBarLayout) getCachedView(i)).setTitle("备忘录");
        ((QMUITopBarLayout) getCachedView(i)).setTitleGravity(Gravity.START);
        ((QMUITopBarLayout) getCachedView(i)).addRightImageButton(R.mipmap.ic_memorandum_add, R.id.top_bar_right_image)
                .setOnClickListener(new View.OnClickListener()  {
                    @Override
                    public final void onClick(View view) {
                        addLauncher.launch(new Intent(getContext(), MemorandumAddActivity.class));
                    }
                });
        // Appends every stored memo to the list the adapter already holds, in query order, without
        // clearing it first.
        memorandums.addAll(LitePal.findAll(Memorandum.class));
        adapter.setOnDeleteListener(new MemorandumAdapter.OnDeleteListener() {
            @Override
            public final void onDelete(final Memorandum item) {
                Context context;
                QMUIDialog.MessageDialogBuilder builder;
                context = getContext();
                builder = new QMUIDialog.MessageDialogBuilder(context);
                builder.setTitle("提示");
                builder.setMessage("确认删除此条记录？");
                builder.addAction("取消", MemorandumDismissListener.instance);
                builder.addAction("确认", new QMUIDialogAction.ActionListener() {
                    @Override
                    public final void onClick(QMUIDialog dialog, int index) {
                        // The adapter row is removed and the empty view updated only when exactly
                        // one row was deleted. Any other count shows the failure toast and keeps
                        // the item on screen. The dialog closes in both cases.
                        if (LitePal.delete(Memorandum.class, item.getId()) == 1) {
                            adapter.remove(item);
                            updateEmptyView();
                        } else {
                            Toast.makeText(getContext(), "删除失败！", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.recycler_memorandum);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView recyclerView2 = (RecyclerView) getCachedView(R.id.recycler_memorandum);
        recyclerView2.setAdapter(adapter);
        // Sets the empty text for the initial load. For example, no stored memos makes the size 0
        // and the text visible.
        updateEmptyView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views so a recreated layout is looked up afresh.
        clearViewCache();
    }

    public void clearViewCache() {
        HashMap<Integer, View> map = viewCache;
        if (map != null) {
            map.clear();
        }
    }

    // Looks up a view by id once and keeps it until the view is destroyed.
    public View getCachedView(int id) {
        // A cached null is treated as a miss and looked up again. Without a root view, null is
        // returned and nothing is cached.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
