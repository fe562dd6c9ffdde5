package com.baidu.trace.c;

/**
 * Stand-in for the Baidu trace SDK's internal class a$1, the log-file writer that com.baidu.trace.c.h
 * keeps in two fields. Logging here goes to android.util.Log only, so h leaves both fields null
 * and nothing of this class is used.
 */
final class a$1 {
}
