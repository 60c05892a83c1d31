package com.welvilio;

/**
 * <pre>
 *        R类
 * 
 * </pre>
 */
public final class R
{
    /**
     * <pre>
     *     字符串资源
     * 
     * </pre>
     */
    public static final class string
    {
        /**
         * <pre>
         *     应用名称
         * 
         * </pre>
         */
        public static final int app_name = 2131623992;
        
        /**
         * <pre>
         *     构造方法
         * 
         * </pre>
         */
        private string()
        {
        };
    }
    
    /**
     * <pre>
     *     构造方法
     * 
     * </pre>
     */
    private R()
    {
    };
}
