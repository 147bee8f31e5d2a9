package soja.transfer;

/**
 * 数据读出或写入时的错误
 */
public class DataErrorException extends Exception {
}
