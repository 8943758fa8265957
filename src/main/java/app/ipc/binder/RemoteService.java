package app.ipc.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

// 定义了一个远程服务接口 RemoteService，该接口继承自 IInterface，表示这是一个跨进程通信的远程接口
public interface RemoteService extends IInterface {
    // 定义了一个抽象的静态内部类 RemoteServiceStub，该类继承自 Binder 并实现了 RemoteService 接口，表示这是一个 Binder 类型的远程服务
    abstract class RemoteServiceStub extends Binder implements RemoteService {
        // 定义了 RemoteServiceStub 中的静态内部类 RemoteServiceProxy，表示这是一个代理类，用于客户端访问服务端的远程服务
        public static class RemoteServiceProxy implements RemoteService {
            // 定义了 RemoteServiceProxy 中的变量 remote，用于保存远程服务的 IBinder 对象
            public IBinder remote;

            // 定义了 RemoteServiceProxy 的构造函数，将 IBinder 类型的远程服务对象作为参数传入
            public RemoteServiceProxy(IBinder remote) {
                // Stored as given, and asBinder hands back this same reference, so a null binder
                // passes through unchanged.
                this.remote = remote;
            }

            // 实现了 asBinder 方法，返回远程服务的 IBinder 对象
            @Override
            public IBinder asBinder() {
                return remote;
            }
        }

        // 定义了 RemoteServiceStub 中的常量 DEFAULT_CODE，值为 0
        public static final int DEFAULT_CODE = 0;
    }
}
