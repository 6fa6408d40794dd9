/*
 * Reads a debug-options reply from the link and applies it. It either shows a returned message's
 * text, or reports that options were updated and adds or removes a partner ILE debug context
 * according to the option bits. read must run before run, because run relies on the fields read
 * fills.
 */
package com.ibm.iseries.unix.packet;

import com.ibm.iseries.debug.DebugConstants;
import com.ibm.iseries.debug.ISeriesMessage;
import com.ibm.iseries.debug.IleDebugContext;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;

import java.io.IOException;

public class UnixDebugOptionsPacket extends UnixPacket implements DebugConstants
{
   private String m_srcPath;
   
   private int m_multiProc;
   
   private int m_options;
   
   private ISeriesMessage m_msgObj;
   
   public UnixDebugOptionsPacket()
   {
      super(3005);
   }
   
   public void read(CommLink link, int length)
      throws IOException
   {
      m_srcPath = link.readString();
      m_multiProc = link.readInt();
      m_options = link.readInt();
      // A flag of 1 means a message object follows. Any other value leaves m_msgObj null, so run
      // treats the reply as a plain update.
      int readObj = link.readInt();
      if (readObj == 1) {
         m_msgObj = new ISeriesMessage();
         m_msgObj.read(link);
      }
   }
   
   public void run()
   {
      if (m_msgObj == null) {
         m_ctxt.setMessage(MRI.get("DBG_DEBUG_OPTIONS_UPDATED"));
         // option bit 0x400 requests a partner ILE debug context
         if ((m_options & 0x400) != 0) {
            // A partner is created only if none exists and capability 9 is supported at the
            // system's version.
            if (!m_ctxt.hasPartnerContext()
               && m_ctxt.isSupported(9, m_ctxt.getSystemVersion())) {
               // The new context targets the same system, user and job as this one.
               String args[] =
                  { "-s", m_ctxt.getSystem(), "-u", m_ctxt.getUser(),
                   "-pid", m_ctxt.getJobId() };
               DebugContext context =
                  new IleDebugContext(m_ctxt.getDebugFrame(), args);
               m_ctxt.getDebugFrame().appendDebugContext(context, true);
               context.init();
            }
         } else if (m_ctxt.hasPartnerContext()) {
            // With the bit clear, any existing partner context is dropped.
            m_ctxt.removePartnerContext();
         }
      } else {
         m_ctxt.setMessage(m_msgObj.getText());
      }
   }
}
