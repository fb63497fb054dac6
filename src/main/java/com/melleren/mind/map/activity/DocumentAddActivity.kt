/*
 * Edits a mind-map document as a tree view. A new document starts from a single root node, while a
 * Document passed in the intent is rebuilt node by node from its stored items. Node inserts, edits
 * and deletes are recorded as DocumentOp entries in ops, with opIndex marking the last applied one
 * and reOps holding the undone ones, so undo and redo can move back and forth. The drawable level
 * of each toolbar image doubles as its enabled state: level 1 means disabled, and the click
 * handlers return early. Saving and sharing both go through showAdBeforeAction, and onAdPassed
 * then runs whichever action currentAction names.
 */
package com.melleren.mind.map.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.melleren.mind.map.R
import com.melleren.mind.map.base.BaseActivity
import com.melleren.mind.map.entity.Document
import com.melleren.mind.map.entity.DocumentItem
import com.melleren.mind.map.entity.DocumentOp
import com.melleren.mind.map.util.BitmapUtils
import com.melleren.mind.map.util.FileUtils
import com.melleren.mind.map.util.PermissionUtils
import com.melleren.mind.map.view.InputDialog
import com.melleren.mind.map.view.document.NodeView
import com.melleren.mind.map.view.document.RightTreeLayoutManager
import com.melleren.mind.map.view.document.TreeViewItemLongClick
import com.melleren.mind.map.view.document.model.NodeModel
import com.melleren.mind.map.view.document.model.TreeModel
import kotlinx.android.synthetic.main.activity_document_add.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import org.litepal.LitePal

class DocumentAddActivity : BaseActivity() {

    companion object {
        /**
         * These are the values of currentAction. One is set just before showAdBeforeAction so that
         * onAdPassed knows whether to save or to share.
         */
        private const val ACTION_SAVE = 1

        private const val ACTION_SHARE = 2
    }

    private var treeModel: TreeModel<String>? = null
    /**
     * True when no Document came in the intent. saveDocument then skips deleting an old record,
     * and exitWithConfirm always asks before leaving.
     */
    private var isNew = false
    private var currentAction = 0

    /**
     * A document.flag of 0 is treated as read-only. Exit skips the prompt, and initTree disables
     * the save, share and insert buttons.
     */
    private var document = Document()
    /**
     * ops holds applied and undone operations in order, and reOps holds the undone ones, which are
     * the entries after opIndex. Example: three inserts give opIndex 2. Two undos move it to 0
     * with two ops in reOps, and one redo moves it to 1 and removes that op from reOps.
     */
    private val ops = ArrayList<DocumentOp>()
    private val reOps = ArrayList<DocumentOp>()
    /**
     * A value of -1 means there is nothing to undo.
     */
    private var opIndex = -1 //指向当前的操作项
    override fun getLayoutId(): Int {
        return R.layout.activity_document_add
    }

    override fun initViews() {
        topBar.addLeftBackImageButton().setOnClickListener { exitWithConfirm() }
        topBar.addRightImageButton(R.mipmap.ic_document_save, R.id.top_bar_right_image1).setOnClickListener {
            currentAction = ACTION_SAVE
            showAdBeforeAction()
        }
        // Share asks for the storage permission first, and currentAction is set only once the
        // permission is granted.
        topBar.addRightImageButton(R.mipmap.ic_document_share, R.id.top_bar_right_image).setOnClickListener {
            PermissionUtils.requestPermission(
                    this@DocumentAddActivity, object : PermissionUtils.PermissionCallback {
                override fun onGranted() {
                    currentAction = ACTION_SHARE
                    showAdBeforeAction()
                }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE

            )
        }
        // Undo and redo both start disabled because ops is empty.
        iv_document_add_back.setImageLevel(1)
        iv_document_add_reback.setImageLevel(1)
        initTree()
        showBannerAd(findViewById(R.id.fl_ad))
    }

    override fun onAdPassed() {
        super.onAdPassed()
        when (currentAction) {
            ACTION_SAVE -> saveWithTitleCheck()

            ACTION_SHARE -> shareTreeImage()
        }
    }

    fun exitWithConfirm() {
        if (document.flag == 0) {
            //无编辑操作直接退出
            finish()
            return
        }
        var needExit = false
        // An existing document with both undo and redo disabled is treated as unchanged and closes
        // without a prompt. A new document never takes this path.
        if (!isNew && iv_document_add_back.drawable.level == 1)
            if (iv_document_add_reback.drawable.level == 1)
                needExit = true
        if (needExit)
            finish()
        else
            QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("文档还未保存确认退出吗?")
                    .addAction("取消", QMUIDialogAction.ActionListener { dialog, _ -> dialog.dismiss() })
                    .addAction(
                            "确认", object : QMUIDialogAction.ActionListener {
                        override fun onClick(
                                dialog: QMUIDialog,
                                index: Int
                        ) {
                            dialog.dismiss()
                            this@DocumentAddActivity.finish()
                        }
                    }
                    )
                    .create().show()
    }

    private fun initTree() {
        // 40dp is converted to pixels and used for both spacing arguments of the layout manager.
        val space = QMUIDisplayHelper.dp2px(applicationContext, 40)

        tree_view.setTreeLayoutManager(RightTreeLayoutManager(space, space))
        tree_view.setTreeViewItemLongClick(object : TreeViewItemLongClick {
            // Long-pressing a node opens the edit/delete menu for that node's model.
            override fun onLongClick(v: View) {
                val model = (v as NodeView).treeNode
                showNodeMenuDialog(model)
            }
        })
        val data = intent.getSerializableExtra("data")
        if (data != null && data is Document) {
            //修改文档
            isNew = false
            document = data
            loadDocumentTree()
        } else {
            //新建文档
            isNew = true
            // A flag of 1 keeps the new document editable.
            document.flag = 1
            val rootNode = NodeModel("主题内容")
            treeModel = TreeModel(rootNode)
            tree_view.setTreeModel(treeModel)
        }
        //定位到当前屏幕中央位置
        tree_view.focusMidLocation()
        // Setting the insert images to level 1 makes insertSibling and insertChild return early.
        if (document.flag == 0) {
            //如果是只读文档 按钮置灰
            topBar.findViewById<QMUIAlphaImageButton>(R.id.top_bar_right_image1).isEnabled = false
            topBar.findViewById<QMUIAlphaImageButton>(R.id.top_bar_right_image).isEnabled = false
            iv_document_add_item.setImageLevel(1)
            iv_document_add_item_child.setImageLevel(1)
        }
    }

    /**
     * 保存文档前对是否要输入标题进行检查,如果有旧标题的，保存时保留旧标题
     */
    private fun saveWithTitleCheck() {
        // An existing title is reused; otherwise the user is asked for one. finish is called only
        // from the confirm callback, after the save.
        if (!TextUtils.isEmpty(document.title)) {
            saveDocument(document.title)
            finish()
        } else {
            InputDialog(this, "标题", "请输入标题").setListener(
                    object : InputDialog.Listener {
                        override fun onSure(input: String) {
                            saveDocument(input)
                            this@DocumentAddActivity.finish()
                        }
                    }
            ).show()
        }

    }

    /**
     * 将树写入到数据库中
     */
    private fun saveDocument(title: String) {
        // The model is read back from the view so that the saved tree reflects all edits.
        treeModel = tree_view.treeModel
        val mainTheme = treeModel!!.rootNode
        // Editing rewrites the whole document. Stored items are deleted deepest first, then the
        // document row itself, and everything is saved again below.
        if (!isNew) {
            //如果是编辑，先将子节点删除
            if (document.documentItems.size > 0) {
                val items = document.documentItems
                deleteItemsRecursively(items)
                document.documentItems.clear()
            }
            //删除原document
            LitePal.delete(Document::class.java, document.id.toLong())
        }
        val c = Calendar.getInstance()
        val strTime = c.time
        // The pattern given to the constructor is replaced at once. The stored time holds an
        // unpadded month, a two-digit day and 24-hour time, with no year.
        val dataformat = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)
        dataformat.applyPattern("M月dd日 HH:mm")
        document.title = title
        //日期
        document.time = dataformat.format(strTime)
        //主题
        document.mainTheme = mainTheme.value
        //图项
        val subNodes = mainTheme.childNodes
        // Only the root's direct children become entries in document.documentItems. Deeper nodes
        // are linked through documentItemId in saveItemChildren.
        for (subNode in subNodes) {
            val item = DocumentItem()
            item.secondaryTheme = subNode.value
            // The item is saved before its children so that item.id is assigned when they copy it
            // into documentItemId.
            item.save()
            saveItemChildren(item, subNode)
            document.documentItems.add(item)
        }
        document.save()
        // Tells the calling screen that a document was written.
        setResult(Activity.RESULT_OK)
    }

    /**
     * 递归保存子节点
     */
    private fun saveItemChildren(item: DocumentItem, model: NodeModel<String>) {
        // Works depth-first: each child is saved and then its own children, and every item points
        // at its parent's id.
        val childrenModels = model.childNodes
        for (childrenModel in childrenModels) {
            val documentItem = DocumentItem()
            documentItem.secondaryTheme = childrenModel.value
            documentItem.documentItemId = item.id
            documentItem.save()
            saveItemChildren(documentItem, childrenModel)
        }
    }

    private fun shareTreeImage() {
        // Renders and writes the bitmap off the main thread, then switches back to hide the
        // loading view and share the saved file path.
        Thread(object : Runnable {
            override fun run() {
                showLoading("")
                val image =
                        BitmapUtils.createBitmapFromView(tree_view)
                val path =
                        BitmapUtils.saveBitmap(this@DocumentAddActivity, image)
                this@DocumentAddActivity.runOnUiThread(object : Runnable {
                    override fun run() {
                        hideLoading()
                        FileUtils.shareFile(this@DocumentAddActivity, path)
                    }
                })
            }
        }).start()
    }

    /**
     * 递归删除子节点
     */
    private fun deleteItemsRecursively(items: List<DocumentItem>) {
        // Children are fetched by this item's id and removed before the item itself. This way no
        // row is deleted while its descendants are still looked up through it.
        for (item in items) {
            val childrenItems = item.getDocumentItems(item.id.toString())
            deleteItemsRecursively(childrenItems)
            LitePal.delete(DocumentItem::class.java, item.id.toLong())
        }
    }

    /**
     * 处理撤销、恢复、插入同级与插入子级按钮的点击
     */
    fun opTreeView(v: View) {
        // Dispatches by comparing the clicked view with the four toolbar images.
        if (v == iv_document_add_back)
            undoOp()
        else if (v == iv_document_add_reback)
            redoOp()
        else if (v == iv_document_add_item)
            insertSibling()
        else if (v == iv_document_add_item_child)
            insertChild()
    }

    /**
     * 将一个操作对象加入到操作列表中
     * 并将操作列表index指向最后一个item
     */
    private fun pushOp(op: DocumentOp) {
        // A new operation discards the redo history: undone entries are dropped from ops and reOps
        // is emptied, so opIndex lands on the new last entry. Example: after three ops with two
        // undone and one redone, one entry is dropped and the new op lands at index 2.
        ops.removeAll(reOps)
        reOps.clear()
        ops.add(op)
        opIndex = ops.size - 1
        iv_document_add_back.setImageLevel(0)
        iv_document_add_reback.setImageLevel(1)
    }

    /**
     * 插入同级节点操作
     */
    private fun insertSibling() {
        val d = iv_document_add_item.drawable
        // Level 1 marks the button as disabled.
        if (d.level == 1) return
        val iv = tree_view.currentFocusNode
        // The root has no parent, so no sibling can be added next to it.
        if (iv.parentNode == null) {
            Toast.makeText(this, "该主题不支持此操作！", Toast.LENGTH_SHORT).show()
            return
        }
        InputDialog(this, "插入同级", "请输入内容").setListener(
                object : InputDialog.Listener {
                    override fun onSure(input: String) {
                        // The op keeps the node that addNode returns, which undo later deletes.
                        // The 1 here and the 2 in insertChild tell the two insert kinds apart.
                        pushOp(
                                DocumentOp(
                                        tree_view.addNode(
                                                input
                                        ), 1, 0
                                )
                        )
                    }
                }
        ).show()
    }

    /**
     * 插入子级节点操作
     */
    private fun insertChild() {
        val d = iv_document_add_item_child.drawable
        if (d.level == 1) return
        InputDialog(this, "插入子级", "请输入内容").setListener(
                object : InputDialog.Listener {
                    override fun onSure(input: String) {
                        pushOp(
                                DocumentOp(
                                        tree_view.addSubNode(
                                                input
                                        ), 2, 0
                                )
                        )
                    }
                }
        ).show()
    }

    /**
     * 撤销操作
     * 根据不同的op实现不同的操作撤回效果
     */
    private fun undoOp() {
        val d = iv_document_add_back.drawable
        if (d.level == 1) return
        // opIndex points at the most recent applied op. Each branch moves it back by one and adds
        // the op to reOps.
        val op = ops[opIndex]
        when (op.opType) {
            0 //如果是为子级或同级， 则删除该节点
            -> {
                tree_view.deleteNode(op.node) //base 删除节点
                reOps.add(op)
                decrementOpIndex()
            }
            1 //如果为节点更改内容，则将此节点内容改回修改前
            -> {
                // The current value is captured before it is changed back, so the replacement op
                // swaps the values again on redo. Example: an edit from A to B stores A. Undo
                // restores A and stores B in its place.
                val value = op.node.value
                val newOp = DocumentOp(
                        tree_view.changeNodeValue(op.node, op.updateValue),
                        value, 0, 1
                )
                ops[opIndex] = newOp //更替改前的op
                reOps.add(newOp)
                decrementOpIndex()
            }
            2 //如果为删除操作，将该节点添加回去
            -> {
                tree_view.addNode(op.node)
                reOps.add(op)
                decrementOpIndex()
            }
        }
        // Undo is disabled once the first op has been undone.
        if (opIndex < 0)
            iv_document_add_back.setImageLevel(1)
    }

    /**
     * 恢复操作
     * 根据不同的op实现不同的操作恢复效果
     */
    private fun redoOp() {
        val d = iv_document_add_reback.drawable
        if (d.level == 1) return
        // Moves forward to the next undone op, which is the one that redo reapplies.
        incrementOpIndex()
        val op = ops[opIndex]
        reOps.remove(op)
        when (op.opType) {
            0 //如果是为插入节点，则添加该节点
            -> {
                // Both insert kinds are restored the same way, by adding the saved node back.
                if (op.insertType == 2 || op.insertType == 1)
                    tree_view.addNode(op.node)
            }
            1 //如果为节点更改内容，将此节点内容改回去
            -> {
                val value = op.node.value
                // This is the same swap as in undoOp. It stores the value being replaced so that a
                // later undo can switch it back.
                val newOp = DocumentOp(
                        tree_view.changeNodeValue(
                                op.node, op.updateValue
                        ), value, 0, 1
                )
                ops[opIndex] = newOp //更替改前的op
            }
            2 //如果为删除操作，将该节点删除
            -> tree_view.deleteNode(op.node)
        }
        // Redo is disabled once the last op in the list has been applied again.
        if (opIndex >= ops.size - 1)
            iv_document_add_reback.setImageLevel(1)

    }

    /**
     * 显示节点长按菜单dialog,目前包括修改和删除
     */
    private fun showNodeMenuDialog(model: NodeModel<String>) {
        QMUIDialog.MenuDialogBuilder(this)
                .setTitle(model.value)
                .addItems(
                        arrayOf("编辑", "删除"),
                        DialogInterface.OnClickListener { dialog, which ->
                            when (which) {
                                0 -> //编辑
                                    InputDialog(
                                            this@DocumentAddActivity, "编辑", "请输入内容",
                                            model.value
                                    )
                                            .setListener(
                                                    object :
                                                            InputDialog.Listener {
                                                        override fun onSure(input: String) {
                                                            // The old value is kept in the op so that undo can
                                                            // restore it.
                                                            val oldValue = model.value
                                                            val nm =
                                                                    tree_view.changeNodeValue(
                                                                            model, input
                                                                    )
                                                            pushOp(
                                                                    DocumentOp(
                                                                            nm, oldValue,
                                                                            0, 1
                                                                    )
                                                            )
                                                        }
                                                    }
                                            )
                                            .show()
                                // The delete takes effect at once and is recorded with the node
                                // itself, which undo adds back.
                                1 -> {
                                    //先删除
                                    tree_view.deleteNode(model)
                                    //将model添加到op列表中，以备撤回
                                    pushOp(
                                            DocumentOp(
                                                    model,
                                                    0, 2
                                            )
                                    )

                                }
                            }
                            // The menu closes after either choice, while the edit dialog opened
                            // above stays open.
                            dialog.dismiss()
                        }
                )
                .create().show()

    }

    /**
     * 加载已存在的Document的TreeView
     */
    private fun loadDocumentTree() {
        // The stored main theme becomes the root, and the tree model is attached before any nodes
        // are added.
        val rootNode = NodeModel(document.mainTheme)
        treeModel = TreeModel(rootNode)
        tree_view.setTreeModel(treeModel)
        val subItems = document.documentItems
        //从document中的item开始处理子节点
        buildTreeFromItems(rootNode, subItems)
    }

    /**
     * 根据子item递归遍历子节点
     */
    private fun buildTreeFromItems(
            parentNode: NodeModel<String>,
            subItems: MutableList<DocumentItem>
    ) {
        for (subItem in subItems) {
            val subTheme = subItem.secondaryTheme
            val subNodeModel = NodeModel(subTheme)
            // The parent link is set before addNode, which receives no other position information.
            // Children are then loaded from the database by this item's id and built beneath this
            // node.
            subNodeModel.parentNode = parentNode
            tree_view.addNode(subNodeModel)
            val itemItems = subItem.getDocumentItems(subItem.id.toString())
            buildTreeFromItems(subNodeModel, itemItems)
        }
    }

    /**
     * Moving forward always leaves something to undo, so undo is enabled.
     */
    private fun incrementOpIndex() {
        opIndex++
        iv_document_add_back.setImageLevel(0)
    }

    /**
     * Moving back always leaves something to redo, so redo is enabled.
     */
    private fun decrementOpIndex() {
        opIndex--
        iv_document_add_reback.setImageLevel(0)
    }
}
