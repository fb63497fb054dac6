/*
 * Shows every stored Document in a three-column grid. A tap opens the editor activity, and a long
 * press opens a view/delete menu. lazyLoad reads the list from LitePal and adds default documents
 * when the table is empty. The whole list is reloaded when the editor returns RESULT_OK. Deletion
 * goes through a confirmation dialog that removes the database row and then the adapter item.
 * Views are found through a per-fragment id cache that onDestroyView empties.
 */
package com.melleren.mind.map.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.listener.OnItemLongClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.melleren.mind.map.R;
import com.melleren.mind.map.activity.DocumentAddActivity;
import com.melleren.mind.map.adapter.DocumentAdapter;
import com.melleren.mind.map.base2.BaseFragment;
import com.melleren.mind.map.entity.Document;

import java.util.HashMap;
import java.util.List;

import org.litepal.LitePal;

public final class DocumentFragment extends BaseFragment {
    /**
     * Created in lazyLoad. The result callback and the dialogs all use this field, so they assume
     * lazyLoad has already run.
     */
    private DocumentAdapter adapter;
    /**
     * Maps view ids to found views. It is created lazily by getCachedView and emptied, not nulled,
     * by clearViewCache.
     */
    private HashMap<Integer, View> viewCache;

    // Result callbacks must be registered before the fragment is created.
    private final ActivityResultLauncher<Intent> editorLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public final void onActivityResult(ActivityResult result) {
                    // Only an OK result reloads the list.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // Replaces the adapter's list with a fresh query instead of patching one
                        // item, so adds and edits made in the editor both show up. The true
                        // argument asks LitePal to load associated data eagerly.
                        adapter.setList(LitePal.findAll(Document.class, true));
                    }
                }
            });

    /**
     * The confirm action deletes the row by id first, then dismisses the dialog, then removes the
     * item from the adapter. The grid row goes away whatever count the delete returns.
     */
    private final void buildDeleteDialog(final Document document) {
        QMUIDialog.MessageDialogBuilder builder;
        builder = new QMUIDialog.MessageDialogBuilder(getContext());
        builder.setTitle("提示");
        builder.setMessage("确认删除吗?");
        builder.addAction("取消", DocumentDismissListener.instance);
        builder.addAction("确认", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(QMUIDialog dialog, int index) {
                LitePal.delete(Document.class, document.getId());
                dialog.dismiss();
                adapter.remove(document);
            }
        });
        builder.create().show();
    }

    /**
     * A null document opens the editor empty for a new entry. Otherwise the document is passed as
     * the "data" extra, so it must be a type Intent.putExtra accepts. Either way the result comes
     * back through editorLauncher.
     */
    private final void launchDocumentEditor(Document document) {
        Intent intent;
        intent = new Intent(getContext(), DocumentAddActivity.class);
        if (document != null) {
            intent.putExtra("data", document);
        }
        editorLauncher.launch(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_document;
    }

    /**
     * Every view lookup here needs getView() to be non-null, because getCachedView returns null
     * without a root view.
     */
    @Override
    protected void lazyLoad() {
        int i;
        i = R.id.top_bar;
        ((QMUITopBarLayout) getCachedView(i)).setTitle("全部文档");
        ((QMUITopBarLayout) getCachedView(i)).setTitleGravity(Gravity.START);
        ((ImageView) getCachedView(R.id.iv_add)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                launchDocumentEditor(null);
            }
        });
        // An empty table is seeded with default documents and queried again. The fresh rows are
        // appended to the first, empty result, so a first launch shows the defaults rather than an
        // empty grid.
        List<Document> documents = LitePal.findAll(Document.class, true);
        if (documents.size() == 0) {
            Document.addDefaultDocuments();
            List<Document> tmp_docs = LitePal.findAll(Document.class, true);
            documents.addAll(tmp_docs);
        }
        adapter = new DocumentAdapter(documents);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public final void onItemClick(BaseQuickAdapter<?, ?> baseQuickAdapter, View view, int position) {
                // Opens the tapped document in the editor; the same path as the menu's first
                // entry.
                launchDocumentEditor(adapter.getItem(position));
            }
        });
        adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public final boolean onItemLongClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view, int position) {
                final Document item;
                QMUIDialog.MenuDialogBuilder menu;
                item = adapter.getItem(position);
                menu = new QMUIDialog.MenuDialogBuilder(DocumentFragment.this.getContext());
                menu.addItems(new String[]{"查看", "删除"}, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialogInterface, int index) {
                        // Menu index 0 opens the editor and index 1 deletes. Any other index only
                        // dismisses the menu.
                        if (index != 0) {
                            if (index == 1) {
                                // Documents with flag 0 are refused deletion with a toast, and no
                                // confirmation dialog is shown. Any other flag goes on to
                                // buildDeleteDialog.
                                if (item.getFlag() == 0) {
                                    Toast.makeText(DocumentFragment.this.getContext(), "这是示例文档，不支持修改！", Toast.LENGTH_SHORT).show();
                                } else {
                                    buildDeleteDialog(item);
                                }
                            }
                        } else {
                            launchDocumentEditor(item);
                        }
                        // The menu is dismissed after every choice, including the refused delete.
                        dialogInterface.dismiss();
                    }
                });
                menu.create().show();
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
        RecyclerView recyclerView = (RecyclerView) getCachedView(R.id.recycler_document);
        // Lays items out in three columns.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        RecyclerView recyclerView2 = (RecyclerView) getCachedView(R.id.recycler_document);
        recyclerView2.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the cache when the view is destroyed stops later lookups from returning views
        // of the old layout after the view is recreated.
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
        // A null result from findViewById is stored, but the next call treats it as a miss and
        // searches again. Before the view exists, the method returns null without caching
        // anything.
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
