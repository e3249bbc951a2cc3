/*
 * Has no fields, so a serialized instance holds only its class identity.
 */
package net.ralrivel.wepass.function.work.result;

import java.io.Serializable;

/**
 * education.ots.submitPaper 的返回, 调用方不读取其内容
 */
public class OtsSubmitResult implements Serializable {
    private static final long serialVersionUID = 1L;
}
