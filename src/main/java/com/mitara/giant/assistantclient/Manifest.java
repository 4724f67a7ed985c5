/*
 * Holds custom permission names as string constants in a nested permission class, so code refers
 * to each by field instead of repeating the literal.
 */
package com.mitara.giant.assistantclient;

public final class Manifest {
  /**
   * Each field is a compile-time constant, so the value is inlined into the code that uses it, and
   * changing a value means recompiling those users.
   */
  public static final class permission {
    /**
     * 允许向自己应用发送C2D 消息
     */
    public static final String C2D_MESSAGE = "com.mitara.ym.assistantclient.permission.C2D_MESSAGE";
    /**
     *   允许向自己内部组间的信息
     */
    public static final String GIANT_ASSISTANT = "com.mitara.giant.permission.GIANT_ASSISTANT";
    /**
     *  只允许自己的其他服务接收 信息
     */
    public static final String MESSAGE = "com.mitara.ym.assistantclient.push.permission.MESSAGE";
    /**
     *     允许小米发送mipush 消息
     */
    public static final String MIPUSH_RECEIVE = "com.mitara.ym.assistantclient.permission.MIPUSH_RECEIVE";
    /**
     *   只允许自己的其他服务接收 信息
     */
    public static final String PROCESS_PUSH_MSG = "com.mitara.ym.assistantclient.permission.PROCESS_PUSH_MSG";
    /**
     *服务提供者权限
     */
    public static final String PUSH_PROVIDER = "com.mitara.ym.assistantclient.permission.PUSH_PROVIDER";
    /**
     *只允许自己的other提供者权限.阻止非此应用的客户端调用
     */
    public static final String PUSH_WRITE_PROVIDER = "com.mitara.ym.assistantclient.permission.PUSH_WRITE_PROVIDER";
  }
}
