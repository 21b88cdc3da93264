// Stand-in for TakePhoto's InvokeParam: the TakePhoto call waiting on the permission check.
package org.devio.takephoto.model;

import java.lang.reflect.Method;

public class InvokeParam {

    private final Method method;

    public InvokeParam(Method method) {
        this.method = method;
    }

    public Method getMethod() {
        return method;
    }
}
