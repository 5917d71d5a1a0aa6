package android.support.v4.content;

import android.content.Context;

/**
 * Replacement for the support library's PermissionChecker (an AAR, which Maven puts on no class
 * path): it asks the context whether the permission is granted.
 */
public final class PermissionChecker
{
	public static int checkSelfPermission(Context context, String permission)
	{
		return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
	}
}
