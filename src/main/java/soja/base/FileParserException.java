/*
 * Unchecked exception for file-parsing failures; its three constructors pass either no message, a
 * message or a cause straight to RuntimeException.
 */
package soja.base;

/**
 * <p>标题: 文件解析时产生的异常 </p>
 * <p>描述: 文件解析时产生的异常 </p>
 */
public class FileParserException extends RuntimeException {

  private static final long serialVersionUID = -5173964315990479033L;

  public FileParserException() {
    super();
  }

  public FileParserException(String msg) {
    super(msg);
  }

  public FileParserException(Throwable nestedThrowable) {
    super(nestedThrowable);
  }
}
