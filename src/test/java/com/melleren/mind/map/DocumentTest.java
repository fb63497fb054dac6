/*
 * Robolectric tests of the documents list and the mind-map editor. They drive LauncherActivity and
 * DocumentAddActivity through taps, InputDialog entries and QMUI menus. shape() renders a tree as
 * value[child, ...] for checking, and saved documents are read back through LitePal. Activities
 * are closed after every test.
 */
package com.melleren.mind.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.melleren.mind.map.activity.DocumentAddActivity;
import com.melleren.mind.map.activity.LauncherActivity;
import com.melleren.mind.map.entity.Document;
import com.melleren.mind.map.view.document.TreeView;
import com.melleren.mind.map.view.document.model.NodeModel;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Documents list and the mind-map editor, with their rules. */
@RunWith(RobolectricTestRunner.class)
public class DocumentTest {
    @After
    public void close() {
        Ui.closeAll();
    }

    /** The sample is seeded and listed, a tap opens it, a saved document is deleted. */
    @Test
    public void documents() throws Exception {
        LauncherActivity launcher = Ui.launch(LauncherActivity.class, null);
        // At the start only the seeded sample is stored.
        assertEquals(List.of("示例"), titles());
        row(launcher, "示例").performClick();
        // Only the started intent is checked; get takes it off the queue.
        Intent open = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DocumentAddActivity.class.getName(), open.getComponent().getClassName());
        // The document travels as a Serializable extra named data, the same key used to reopen the
        // editor in mindMap.
        assertEquals("示例", ((Document) open.getSerializableExtra("data")).getTitle());

        Document note = new Document();
        note.setTitle("笔记");
        note.setMainTheme("主题");
        note.setFlag(1);
        // Saved straight into LitePal without going through the editor.
        note.save();
        // A new launcher is started so that its list includes the saved document.
        launcher = Ui.launch(LauncherActivity.class, null);
        row(launcher, "笔记").performLongClick();
        Ui.idle();
        menu("删除");
        // After 确认 the row and the stored record are gone and the sample remains.
        Ui.clickInDialog("确认");
        assertNull(row(launcher, "笔记"));
        assertNotNull(row(launcher, "示例"));
        assertEquals(List.of("示例"), titles());
    }

    /** Child, sibling, edit, delete, undo, redo; saved with a title and reopened. */
    @Test
    public void mindMap() throws Exception {
        // A new document without data starts with a root whose value is 主题内容.
        DocumentAddActivity editor = Ui.launch(DocumentAddActivity.class, null);
        TreeView tree = editor.findViewById(R.id.tree_view);
        NodeModel<String> root = tree.getTreeModel().getRootNode();
        // The focus starts on the root, so A becomes its child.
        click(editor, R.id.iv_document_add_item_child);
        input("A");
        NodeModel<String> a = root.getChildNodes().get(0);
        tree.findNodeViewFromNodeModel(a).performClick();
        click(editor, R.id.iv_document_add_item);
        input("B");
        // Adding B left the focus on A, so A1 goes under A, as the expected shape shows.
        click(editor, R.id.iv_document_add_item_child);
        input("A1");
        assertEquals("主题内容[A[A1], B]", shape(root));

        NodeModel<String> b = root.getChildNodes().get(1);
        tree.findNodeViewFromNodeModel(b).performLongClick();
        Ui.idle();
        menu("编辑");
        // The edit dialog opens prefilled with the current value.
        assertEquals("B", ((EditText) Ui.dialog().findViewById(R.id.et_input)).getText().toString());
        input("B2");
        NodeModel<String> a1 = a.getChildNodes().get(0);
        tree.findNodeViewFromNodeModel(a1).performLongClick();
        Ui.idle();
        menu("删除");
        assertEquals("主题内容[A, B2]", shape(root));
        // Deleting a node also drops its view from the TreeView.
        assertNull(tree.findNodeViewFromNodeModel(a1));

        // Undo steps back one action at a time: first the deletion of A1, then the rename of B.
        click(editor, R.id.iv_document_add_back);
        assertEquals("主题内容[A[A1], B2]", shape(root));
        click(editor, R.id.iv_document_add_back);
        assertEquals("主题内容[A[A1], B]", shape(root));
        // Undo restores the view's text as well as the model.
        assertEquals("B", tree.findNodeViewFromNodeModel(b).getText().toString());
        // Redo reapplies the rename and then the deletion; one more undo brings A1 back again.
        click(editor, R.id.iv_document_add_reback);
        assertEquals("主题内容[A[A1], B2]", shape(root));
        click(editor, R.id.iv_document_add_reback);
        assertEquals("主题内容[A, B2]", shape(root));
        click(editor, R.id.iv_document_add_back);
        assertEquals("主题内容[A[A1], B2]", shape(root));

        // Saving asks for a title, stores the document and closes the editor.
        click(editor, R.id.top_bar_right_image1);
        input("我的导图");
        assertTrue(editor.isFinishing());
        List<Document> docs = LitePal.findAll(Document.class, true);
        // The only stored document is the one just saved.
        assertEquals(1, docs.size());
        assertEquals("我的导图", docs.get(0).getTitle());
        Intent intent = new Intent().putExtra("data", docs.get(0));
        DocumentAddActivity reopened = Ui.launch(DocumentAddActivity.class, intent);
        TreeView tree2 = reopened.findViewById(R.id.tree_view);
        // The reopened tree has the shape it had when saved, with A1 restored.
        assertEquals("主题内容[A[A1], B2]", shape(tree2.getTreeModel().getRootNode()));
    }

    /** Sharing writes a PNG and sends it through a chooser. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void share() {
        // Grants the storage permission before the editor starts.
        shadowOf(App.getContext()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        DocumentAddActivity editor = Ui.launch(DocumentAddActivity.class, null);
        click(editor, R.id.top_bar_right_image);
        // The chooser starts some time after the click, so the test waits for it.
        Ui.waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI's last segment is the file name under the app's storage path.
        File png = new File(App.getContext().getStoragePath(), uri.getLastPathSegment());
        assertTrue(png.getName().endsWith(".png"));
        // A non-empty file shows the image was written.
        assertTrue(png.length() > 0);
    }

    /** Rules: the sample refuses deletion and opens read-only; the root has no siblings. */
    @Test
    public void rules() throws Exception {
        LauncherActivity launcher = Ui.launch(LauncherActivity.class, null);
        row(launcher, "示例").performLongClick();
        Ui.idle();
        menu("删除");
        // The sample refuses deletion with a toast and stays both in the list and in the store.
        assertEquals("这是示例文档，不支持修改！", ShadowToast.getTextOfLatestToast());
        assertNotNull(row(launcher, "示例"));
        assertEquals(List.of("示例"), titles());

        // Reopens the stored sample with its data extra.
        Intent intent = new Intent().putExtra("data", LitePal.findAll(Document.class, true).get(0));
        DocumentAddActivity sample = Ui.launch(DocumentAddActivity.class, intent);
        TreeView tree = sample.findViewById(R.id.tree_view);
        assertEquals("主题内容[副主题内容1[内容1_1, 内容1_2, 内容1_3], 副主题内容2, 副主题内容3]",
                shape(tree.getTreeModel().getRootNode()));
        // Save and share are disabled for the sample.
        assertFalse(sample.findViewById(R.id.top_bar_right_image1).isEnabled());
        assertFalse(sample.findViewById(R.id.top_bar_right_image).isEnabled());
        // Clears earlier toasts so the null check below sees only what these two clicks raise.
        ShadowToast.reset();
        Object before = Ui.dialog();
        click(sample, R.id.iv_document_add_item_child);
        click(sample, R.id.iv_document_add_item);
        // Neither add button opens a new dialog or shows a toast on the sample.
        assertSame(before, Ui.dialog());
        assertNull(ShadowToast.getTextOfLatestToast());

        DocumentAddActivity editor = Ui.launch(DocumentAddActivity.class, null);
        // In a new document the focus is the root, and a sibling of the root is refused with a
        // toast and no input dialog.
        click(editor, R.id.iv_document_add_item);
        assertEquals("该主题不支持此操作！", ShadowToast.getTextOfLatestToast());
        assertSame(before, Ui.dialog());
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Ui.idle();
    }

    /** Types into the latest InputDialog and confirms. */
    private static void input(String text) {
        ((EditText) Ui.dialog().findViewById(R.id.et_input)).setText(text);
        // Confirming the dialog applies the typed text.
        Ui.dialog().findViewById(R.id.btn_sure).performClick();
        Ui.idle();
    }

    /** Taps a QMUI menu item: the text sits inside the item view that takes the click. */
    private static void menu(String text) {
        View view = Ui.findText(Ui.dialog().getWindow().getDecorView(), text);
        while (!(view instanceof QMUIDialogMenuItemView)) view = (View) view.getParent();
        view.performClick();
        Ui.idle();
    }

    private static String shape(NodeModel<String> node) {
        // Leaves print as the bare value; other nodes append their children list's toString,
        // giving for example 主题内容[A[A1], B].
        if (node.getChildNodes().isEmpty()) return node.getValue();
        List<String> children = new ArrayList<>();
        for (NodeModel<String> child : node.getChildNodes()) children.add(shape(child));
        return node.getValue() + children;
    }

    private static List<String> titles() {
        List<String> titles = new ArrayList<>();
        // Reads the store, not the screen.
        for (Document d : LitePal.findAll(Document.class)) titles.add(d.getTitle());
        return titles;
    }

    /** The shown row of the documents grid with this title, or null. */
    private static View row(Activity launcher, String title) {
        RecyclerView list = launcher.findViewById(R.id.recycler_document);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.findText(list.getChildAt(i), title) != null) return list.getChildAt(i);
        }
        return null;
    }
}
