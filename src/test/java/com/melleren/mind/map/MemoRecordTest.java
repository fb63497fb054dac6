/*
 * Robolectric tests for the memo page and the recording page of the tabbed launcher. The first
 * test adds a memo on the add screen, hands that screen's result back to the launcher, sees the
 * row appear, then deletes it through a confirm dialog. The recording test holds the record button
 * until a WAV file has some audio and then releases it. It checks that the WAV header matches the
 * file length and that the shown transcript follows from the data length, then copies the
 * transcript. The last test feeds raw recognizer replies straight to RecordFragment.f. Screens
 * opened through Ui are destroyed after each test, and page() finds a tab's fragment by class.
 */
package com.melleren.mind.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melleren.mind.map.activity.LauncherActivity;
import com.melleren.mind.map.activity.MemorandumAddActivity;
import com.melleren.mind.map.entity.Memorandum;
import com.melleren.mind.map.fragment.MemorandumFragment;
import com.melleren.mind.map.fragment.RecordFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Locale;

/** Memos and recording to text, with their rules. */
@RunWith(RobolectricTestRunner.class)
public class MemoRecordTest {
    /**
     * Destroys every screen opened through Ui.launch in this test, so none of them is still alive
     * in the next test.
     */
    @After
    public void close() {
        Ui.closeAll();
    }


    /**
     * Returns the first fragment of the launcher's support fragment manager that is an instance of
     * cls, and fails the test when there is none; main must be a LauncherActivity or the cast
     * throws.
     */
    private static <T extends Fragment> T page(Activity main, Class<T> cls) {
        for (Fragment f : ((LauncherActivity) main).getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    @Test
    public void memoAddedListedAndDeleted() throws Exception {
        Activity main = Ui.launch(LauncherActivity.class, null);
        main.findViewById(R.id.tab_memorandum).performClick();
        Ui.idle();
        View root = page(main, MemorandumFragment.class).requireView();
        // No memo has been saved yet, so the empty hint shows.
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_empty).getVisibility());

        root.findViewById(R.id.top_bar_right_image).performClick();
        Ui.idle();
        // Peeking leaves the request queued, and this intent is kept so the add screen's result
        // can be delivered to the matching launcher below.
        Intent request = shadowOf(main).peekNextStartedActivityForResult().intent;
        Activity add = Ui.next(main);
        assertTrue(add instanceof MemorandumAddActivity);
        ((EditText) add.findViewById(R.id.etMemorandumAddContent)).setText("买牛奶");
        add.findViewById(R.id.top_bar_right_image).performClick();
        Ui.idle();
        assertTrue(add.isFinishing());
        // The row is already stored when the add screen finishes, before the launcher receives any
        // result.
        assertEquals(1, LitePal.findAll(Memorandum.class).size());

        // 把结果交回备忘录页的 launcher
        shadowOf(main).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        Ui.idle();
        RecyclerView list = root.findViewById(R.id.recycler_memorandum);
        // The list fills asynchronously, so the test polls: up to 500 rounds of idling plus 20 ms
        // sleep, about 10 s, before it fails.
        Ui.waitUntil(() -> list.getChildCount() == 1);
        assertNotNull(Ui.findText(list, "买牛奶"));
        assertEquals(View.GONE, root.findViewById(R.id.tv_empty).getVisibility());

        list.getChildAt(0).findViewById(R.id.iv_item_memorandum_delete).performClick();
        Ui.idle();
        // Deleting asks first; this taps the view whose text is exactly 确认 in the latest dialog.
        Ui.clickInDialog("确认");
        Ui.waitUntil(() -> list.getChildCount() == 0);
        // The laid-out rows, the adapter count and the database all drop to zero.
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(LitePal.findAll(Memorandum.class).isEmpty());
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void emptyMemoRefused() {
        Activity add = Ui.launch(MemorandumAddActivity.class, null);
        add.findViewById(R.id.top_bar_right_image).performClick();
        Ui.idle();
        // Saving with no text shows this prompt instead; nothing is stored and the screen stays
        // open.
        assertNotNull(Ui.findText(Ui.dialog().getWindow().getDecorView(), "请输入备忘内容！"));
        assertTrue(LitePal.findAll(Memorandum.class).isEmpty());
        assertFalse(add.isFinishing());
    }

    @Test
    public void recordingToTextAndCopy() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Granted before launch, since recording uses the microphone and writes under the storage
        // path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        Activity main = Ui.launch(LauncherActivity.class, null);
        main.findViewById(R.id.tab_record).performClick();
        Ui.idle();
        View root = page(main, RecordFragment.class).requireView();
        View button = root.findViewById(R.id.btn_record);
        File dir = new File(App.getContext().getStoragePath());

        // 按住：广告页替身立即放行，录音开始；录到一些数据后松开
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Waits until the file holds the 44-byte header plus more than 3200 data bytes, so the
        // release comes only after some audio has been written.
        Ui.waitUntil(() -> wav(dir) != null && wav(dir).length() > 44 + 3200);
        // Releasing ends the recording; once the result arrives, the content field shows and the
        // hint hides.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 300, MotionEvent.ACTION_UP, 0, 0, 0));
        EditText content = root.findViewById(R.id.et_record_content);
        Ui.waitUntil(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, root.findViewById(R.id.ll_record_hint).getVisibility());

        // WAV 头与数据长度一致，识别替身报出的秒数来自这个文件
        File file = wav(dir);
        byte[] head = new byte[44];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.readFully(head);
        }
        assertEquals("RIFF", new String(head, 0, 4, "US-ASCII"));
        // Bytes 40 to 43 of the 44-byte header hold the data length, little-endian; it must equal
        // the file size minus the header.
        int dataLength = java.nio.ByteBuffer.wrap(head, 40, 4).order(java.nio.ByteOrder.LITTLE_ENDIAN).getInt();
        assertEquals(file.length() - 44, dataLength);
        // The seconds are the data length over 32000, so 48000 data bytes give 1.5; Locale.CHINA
        // keeps the decimal point as a dot.
        String text = String.format(Locale.CHINA, "（本地无法转写）已收到 %.1f 秒音频", dataLength / 32000.0);
        assertEquals(text, content.getText().toString());

        root.findViewById(R.id.qtv_copy).performClick();
        Ui.idle();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, cm.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static File wav(File dir) {
        // Returns the first record_*.wav that listFiles gives, or null when the folder does not
        // exist (listFiles returns null) or holds no match.
        File[] files = dir.listFiles((d, name) -> name.startsWith("record_") && name.endsWith(".wav"));
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void recognizerErrorShowsParsedMessageOnly() {
        Activity main = Ui.launch(LauncherActivity.class, null);
        RecordFragment record = page(main, RecordFragment.class);
        // Only the Message inside Response.Error must be shown, not the raw reply; the other
        // arguments are null, 0, -1 and null.
        record.f(null, 0, "{\"Response\":{\"Error\":{\"Code\":\"x\",\"Message\":\"msg here\"}}}", -1, null);
        Ui.idle();
        assertNotNull(Ui.findText(Ui.dialog().getWindow().getDecorView(), "msg here"));
        // Dialog count before the second call, so the test can check that the unparsable reply
        // adds no dialog.
        int shown = ShadowDialog.getShownDialogs().size();

        // 解析不了的答复：不弹任何对话框
        record.f(null, 0, "not json", -1, null);
        Ui.idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
