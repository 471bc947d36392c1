package com.codezjx.andlinker;

import android.os.RemoteException;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Stand-in for the InvocationHandler of AndLinker's proxies (com.codezjx.library:andlinker, not
 * served): sends each interface call through the linker's remote service. While the service is
 * not bound, or when the call fails, a call returns null, or 0/false for a primitive result.
 */
public final class RemoteInvocationHandler implements InvocationHandler {
    private final AndLinker linker;

    public RemoteInvocationHandler(AndLinker linker) {
        this.linker = linker;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        Object result = null;
        ITransfer transfer = linker.mTransferService;
        if (transfer != null) {
            try {
                result = transfer.execute(method.getDeclaringClass().getName(), method.getName(), args);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        Class<?> type = method.getReturnType();
        if (result == null && type.isPrimitive() && type != void.class) {
            return Array.get(Array.newInstance(type, 1), 0);
        }
        return result;
    }
}
