package f.b.a;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 代替权限工具库（未提供，调用方只知道混淆名 j_2）的权限检查。
 */
public final class j_2 {

    private j_2() {
    }

    /**
     * 所列权限全部已授予时返回 true
     */
    public static boolean d(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
