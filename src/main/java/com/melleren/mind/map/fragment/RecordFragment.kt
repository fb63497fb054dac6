/*
 * Records microphone audio to a WAV file while a button is held down, then turns the recording
 * into text and shows it in an editable field whose content can be copied. Touch handling, the
 * recorder callback, upload and recognition all work on the same `filePath` field, which points to
 * the current recording. On release the recorder is stopped. The callback object's `b` then sends
 * files of at most 5 MB as raw bytes, while larger files are uploaded first and sent by URL.
 * Results come back through the `f` override, which updates the screen according to `errorCode`.
 */
package com.melleren.mind.map.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.media.AudioFormat
import android.media.MediaRecorder
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Chronometer
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.melleren.mind.map.App
import com.melleren.mind.map.R
import com.melleren.mind.map.base.BaseFragment
import com.melleren.mind.map.entity.ToTextModel
import com.melleren.mind.map.util.FileUtils
import com.melleren.mind.map.util.PermissionUtils
import com.melleren.mind.map.utils.upload.FileUploader
import com.melleren.mind.map.utils.upload.UploadCallback
import com.melleren.mind.map.view.WaveView
import java.io.File
import java.io.FileInputStream

/**
 * The fragment implements f.e.a.a.d.c, and `recognizeSpeech` passes itself to `recognizer.p`, so
 * the `f` override below receives the recognition outcome.
 */
class RecordFragment : BaseFragment(), f.e.a.a.d.c {
    private lateinit var idealRecorder: l.a.a.a
    private lateinit var recordConfig: l.a.a.a.i_2
    /**
     * Null until the first recording starts. Each new start deletes the previous file and replaces
     * this path, and `onDestroy` deletes the last file.
     */
    private var filePath: String? = null
    /**
     * Set only by `startRecording` and cleared on release, so a release that follows a failed
     * permission check never calls `idealRecorder.v()`.
     */
    private var recording = false

    /**
     * A fresh callback object is built for every recording. Its methods call `requireView()`, so
     * they fail if they run after the view is gone.
     */
    private fun createRecorderCallback(): l.a.a.b {
        return object : l.a.a.b {
            /**
             * Discards the current recording by deleting the file at `filePath`.
             */
            override fun a(str: String?) {
                FileUtils.deleteFile(
                    context,
                    filePath
                )
            }

            /**
             * Does nothing if no file was written. Otherwise the loading tip it shows is dismissed
             * later by the upload failure handler or by the result handler.
             */
            override fun b(str: String?) {
                if (File(filePath!!).exists()) {
                    showUncancelableLoadingTip("转文字中...")
                    // Files up to 5 MB are recognized directly, larger ones are uploaded first
                    if (File(filePath!!).length() <= 5 * 1024 * 1024) {
                        // At the configured 16 kHz mono 16-bit format, audio takes 32,000 bytes a
                        // second, so the 5,242,880-byte limit is reached after about 163 seconds.
                        recognizeSpeech(null)
                    } else {
                        uploadAndRecognize()
                    }
                }
            }

            /**
             * Thins the samples for the waveform by taking every 60th value. For example, size
             * 3200 feeds indices 0, 60, …, 3180, which is 54 points.
             */
            override fun c(data: ShortArray, size: Int) {
                for (i in 0 until size step 60){
                    requireView().findViewById<WaveView>(R.id.wave_view).addData(data[i])
                }
            }

            /**
             * Setting the base to the current elapsed time makes the chronometer count from zero
             * for each recording.
             */
            override fun f() {
                requireView().findViewById<Chronometer>(R.id.chronometer)
                    .setBase(SystemClock.elapsedRealtime())
                requireView().findViewById<Chronometer>(R.id.chronometer).start()
            }

            override fun g() {
                requireView().findViewById<Chronometer>(R.id.chronometer).stop()
                requireView().findViewById<WaveView>(R.id.wave_view).clear()
            }
        }
    }

    /**
     * Compares the laid-out text height with the inner height of the field. For example, 800 px of
     * text in a 500 px inner area gives a range of 300, and at scrollY 0 the test 0 < 299 returns
     * true. When the text is shorter than the field the range is negative, so at scrollY 0 both
     * tests are false.
     */
    private fun checkEditTextScrollable(): Boolean {
        val editText = requireView().findViewById<EditText>(R.id.et_record_content)
        val offset = editText.scrollY
        val scrollRange = editText.layout.height - (editText.height - editText.compoundPaddingTop - editText.compoundPaddingBottom)
        if (scrollRange == 0) return false

        return offset > 0 || offset < scrollRange-1
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_record
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun lazyLoad() {
        val topBar = requireView().findViewById<QMUITopBarLayout>(R.id.topbar)
        topBar.setTitle("录音转文字")
        topBar.setTitleGravity(Gravity.START)

        // The recorder and the config are created once here and reused by every call to
        // `startRecording`.
        idealRecorder = l.a.a.a.j()
        recordConfig = l.a.a.a.i_2(
            MediaRecorder.AudioSource.MIC,
            16000,
            AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT
        )

        // While the text can scroll, keep the parent from taking over the touch
        requireView().findViewById<EditText>(R.id.et_record_content).setOnTouchListener { _: View?, event: MotionEvent ->
            if (checkEditTextScrollable()) {
                // Re-sent on every event while the text can scroll. Returning false afterwards
                // leaves the scrolling itself to the EditText.
                requireView().findViewById<LinearLayout>(R.id.ll_content).requestDisallowInterceptTouchEvent(true)
                if (event.action == MotionEvent.ACTION_UP) {
                    requireView().findViewById<LinearLayout>(R.id.ll_content).requestDisallowInterceptTouchEvent(false)
                }
            }
            false
        }

        // Press-and-hold control. Returning true consumes ACTION_DOWN, so the ACTION_UP that ends
        // the recording reaches this listener.
        requireView().findViewById<QMUIAlphaImageButton>(R.id.btn_record).setOnTouchListener { _: View?, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // `checkLoginAndVip` runs only when this call returns true for both
                    // permissions.
                    if (f.b.a.j_2.d(
                            context,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.MANAGE_EXTERNAL_STORAGE
                        )
                    ) {
                        checkLoginAndVip()
                    } else {
                        // The callback is empty, so granting the permissions does not start a
                        // recording. The user has to press again.
                        PermissionUtils.requestPermission(this, object : PermissionUtils.PermissionCallback {
                            override fun onEmpty() {
                            }
                        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                    }
                }

                MotionEvent.ACTION_UP -> {
                    if (recording) {
                        recording = false
                        idealRecorder.v()
                    }
                }
            }
            true
        }

        // Copies the current field text as a plain-text clip, and the toast confirms the copy.
        requireView().findViewById<QMUIAlphaTextView>(R.id.qtv_copy).setOnClickListener {
            val cm = activity.getSystemService(
                Context.CLIPBOARD_SERVICE
            ) as ClipboardManager
            val mClipData = ClipData.newPlainText(
                "Label", requireView().findViewById<EditText>(
                    R.id.et_record_content
                ).text
            )
            cm.setPrimaryClip(mClipData)
            Toast.makeText(context, "复制成功~", Toast.LENGTH_SHORT).show()
        }
    }

    override fun onAdPassed() {
        super.onAdPassed()
        // Recording begins only after the base `onAdPassed` has run.
        startRecording()
    }

    /**
     * The recorder is given the path, the config, the values `Int.MAX_VALUE` and 200, and a new
     * callback before `u()` is called last.
     */
    private fun startRecording() {
        recording = true
        if (!filePath.isNullOrEmpty()) {
            FileUtils.deleteFile(context, filePath)
        }
        // The file name carries a timestamp from `FileUtils.getTimeStamp()` and sits under the
        // app's storage path.
        filePath =
            App.getContext().storagePath+ "/record_" + FileUtils.getTimeStamp() + ".wav"
        idealRecorder.r(filePath)
        idealRecorder.q(recordConfig)
        idealRecorder.p(Int.MAX_VALUE)
        idealRecorder.t(200)
        idealRecorder.s(createRecorderCallback())
        idealRecorder.u()
    }

    override fun onDestroy() {
        // Removes the last recording so that it does not stay in storage after the fragment is
        // destroyed.
        if (!filePath.isNullOrEmpty()) {
            FileUtils.deleteFile(context, filePath)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun uploadAndRecognize() {
        val mFileUploader = FileUploader.getInstance()
        mFileUploader.upload(filePath, object : UploadCallback {
            // Dismisses the loading tip that `b` showed before reporting the failure in a dialog.
            override fun onFailure() {
                dismissTipDialog()
                val builder = QMUIDialog.MessageDialogBuilder(context)
                builder.setMessage("文件上传失败了！")
                builder.addAction("确定", QMUIDialogAction.ActionListener { dialog: QMUIDialog, _: Int -> dialog.dismiss() })
                builder.show()
            }

            override fun onSuccess(fileUrl: String?) {
                // A null or empty URL makes `recognizeSpeech` fall back to reading the local file.
                recognizeSpeech(fileUrl)
            }
        })
    }

    /**
     * Builds a new recognizer on each call and picks the URL source when a URL is given, or the
     * in-memory byte source otherwise.
     */
    private fun recognizeSpeech(fileUrl: String?) {
        val recognizer = f.e.a.a.d.b(
            "YOUR_APP_ID",
            "YOUR_SECRET_ID",
            "YOUR_SECRET_KEY"
        )
        recognizer.p(this)
        val params = f.e.a.a.b.c.x() as f.e.a.a.b.c
        if (fileUrl != null && fileUrl.isNotEmpty()) {
            params.V(fileUrl)
            params.U(f.e.a.a.a.b.QCloudSourceTypeUrl)
        } else {
            val fis = FileInputStream(filePath)
            // available() is taken as the whole file size and a single read() fills the array.
            val bytes = ByteArray(fis.available())
            fis.read(bytes)
            fis.close()
            // The whole file is held in memory. The caller sends only files of at most 5 MB this
            // way.
            params.O(bytes)
            params.U(f.e.a.a.a.b.QCloudSourceTypeData)
        }
        params.Q(2)
        params.R(0)
        params.N(1)
        params.S("")
        recognizer.o(params)
    }

    override fun f(
        recognizer: f.e.a.a.d.b?,
        requestId: Long,
        resultJson: String?,
        errorCode: Int,
        exception: Exception?
    ) {
        println("recognizer=$recognizer")
        println("requestId=$requestId")
        println("result=$resultJson")
        println("status=$errorCode")
        println("exception=$exception")
        // Codes other than 2, 3 and -1 are only printed, and the loading tip stays on screen.
        when (errorCode) {
            2 -> {
                dismissTipDialog()
                // The raw `resultJson` string becomes the field text. The hint is hidden, while
                // the text and copy button are shown.
                requireView().findViewById<EditText>(R.id.et_record_content).setText(resultJson)
                requireView().findViewById<LinearLayout>(R.id.ll_record_hint).visibility = View.GONE
                requireView().findViewById<EditText>(R.id.et_record_content).visibility = View.VISIBLE
                requireView().findViewById<QMUIAlphaTextView>(R.id.qtv_copy).visibility = View.VISIBLE
            }
            3 -> {
                dismissTipDialog()
                showWarningTip(requireView().findViewById<QMUITopBarLayout>(R.id.topbar), "转文字失败了！")
            }
            -1 -> {
                dismissTipDialog()
                val model: ToTextModel? = ToTextModel.getGsonModel(resultJson)
                // If `getGsonModel` returns null, no dialog appears, even though the tip has
                // already been dismissed.
                model?.let {
                    val builder = QMUIDialog.MessageDialogBuilder(context)
                    builder.setMessage(it.response.error.message)
                    builder.addAction("确定", QMUIDialogAction.ActionListener { dialog: QMUIDialog, _: Int -> dialog.dismiss() })
                    builder.show()
                }
            }
        }
    }
}
