/*
 * Buffers DNS and socket events in one shared backup bean and appends that buffer as JSON to a
 * file on request. Each add method converts an event into a record bean tagged 0 for DNS or 1 for
 * socket and appends it in call order. saveToFile serializes everything gathered so far, then
 * empties the buffer. All three methods synchronize on the single instance, so adds and saves
 * never interleave.
 */
package com.welvilio.agent.android.net.backup;

import com.google.gson.Gson;
import com.welvilio.net.format.DnsEventData;
import com.welvilio.net.format.SocketEventData;

import java.io.File;
import java.io.FileWriter;

public class NetRecordWriter
{
    /**
     * Buffer filled by both add methods and drained by saveToFile; it is only touched inside
     * synchronized methods.
     */
    private NetResultBackupBean backupBean = new NetResultBackupBean();
    
    public static boolean enabled = false;
    
    /**
     * The instance is created when Holder is first loaded, on the first call here.
     */
    public static NetRecordWriter getInstance()
    {
        return Holder.instance;
    }
    
    public synchronized void addDnsEvent(DnsEventData event)
    {
        NetRecordBean bean = new NetRecordBean();
        // 0: DNS记录
        bean.setmType(0);
        
        bean.setmDnsMsg(convertDnsEvent(event));
        backupBean.append(bean);
    }
    
    private PB_DnsEventDataBean convertDnsEvent(DnsEventData event)
    {
        PB_DnsEventDataBean ret = new PB_DnsEventDataBean();
        
        ret.setmStartSec(event.getStart_sec());
        ret.setmStartUsec(event.getStart_usec());
        ret.setmEndSec(event.getEnd_sec());
        ret.setmEndUsec(event.getEnd_usec());
        ret.setmErrCode(event.getErrCode());
        String msg = event.getErrMsg();
        ret.setmErrMsg(msg == null ? "" : msg);
        ret.setmHostname(event.getHostname());
        ret.setmIp(event.getIp());
        ret.setmPid(event.getPid());
        ret.setmTid(event.getTid());
        ret.setmType(event.getType());
        
        return ret;
    }
    
    
    public synchronized void addSocketEvent(SocketEventData event)
    {
        NetRecordBean bean = new NetRecordBean();
        // 1: Socket记录
        bean.setmType(1);
        
        bean.setmSocketMsg(convertSocketEvent(event));
        backupBean.append(bean);
    }
    
    private PB_SocketEventDataBean convertSocketEvent(SocketEventData event)
    {
        PB_SocketEventDataBean ret = new PB_SocketEventDataBean();
        
        ret.setmStartSec(event.getStart_sec());
        ret.setmStartUsec(event.getStart_usec());
        ret.setmEndSec(event.getEnd_sec());
        ret.setmEndUsec(event.getEnd_usec());
        ret.setmErrCode(event.getErrCode());
        ret.setmPid(event.getPid());
        ret.setmTid(event.getTid());
        ret.setmType(event.getType());
        byte[] content = event.getContent();
        ret.setmContent(content == null ? new byte[0] : content);
        ret.setmLocalIP(event.getLocalIP());
        ret.setmLocalPort(event.getLocalPort());
        ret.setmRemoteIp(event.getRemoteIP());
        ret.setmRemotePort(event.getRemotePort());
        ret.setmS(event.getSocketId());
        
        return ret;
    }
    
    public synchronized void saveToFile(String filePath)
    {
        // An empty path returns before any I/O and leaves the buffer untouched.
        if (filePath.length() <= 0)
        {
            return;
        }
        File target = new File(filePath);
        try
        {
            if (!target.exists())
            {
                target.createNewFile();
            }
            // Opened in append mode, so each save adds one more JSON object after the earlier ones
            // rather than replacing the file.
            FileWriter writer = new FileWriter(target, true);
            try
            {
                writer.write(new Gson().toJson(backupBean));
                writer.flush();
            }
            finally
            {
                writer.close();
            }
            
            // Reached only when writing and closing succeed. If anything throws, the catch leaves
            // the records in the buffer, and the next save writes them again along with newer
            // ones.
            backupBean.clear();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
    private static class Holder
    {
        private static final NetRecordWriter instance = new NetRecordWriter();
    }
}
