package com.sylavia.takephoto.permission;

import com.sylavia.takephoto.model.InvokeParam;

/**
 * Stand-in for the photo picker's permission hook (InvokeListener): asked before every TakePhoto
 * call; the call goes ahead unless the answer is WAIT.
 */
public interface InvokeListener {

    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
