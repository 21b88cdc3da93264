// Stand-in for tech.com.commoncore: the reply envelope {status, msg, data}.
package tech.com.commoncore.entity;

public class BaseTResp<T> {
    public int status;
    public String msg;
    public T data;
}
