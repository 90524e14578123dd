/*
 * Wraps a fixed data item with a mutable checked flag that starts false, for lists that support
 * selection.
 */
package com.solneto.xbqcore.base;

/**
 * 可选中的数据
 */
public class CheckableBean<T> {
    private T data;
    private boolean checked;

    public CheckableBean(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
