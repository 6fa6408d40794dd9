/*
 * Maps action names to Swing actions for one context. The constructor registers strdbg, which asks
 * for start options and then applies them to the context.
 */
package com.ibm.iseries.debug.util;

import com.ibm.iseries.debug.AbstractDebugContext;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/** A context's actions by name. */
public class ActionGroup
{
	/** A Swing action that can also be run directly. */
	public abstract static class DebugAction extends AbstractAction implements Runnable
	{
		public DebugAction(String name)
		{
			super(name);
		}

		/**
		 * A click from a menu or toolbar runs the same code as a direct call to run.
		 */
		public void actionPerformed(ActionEvent event)
		{
			run();
		}
	}

	private Map<String, DebugAction> m_actions = new HashMap<>();

	public ActionGroup(AbstractDebugContext ctxt, Settings config)
	{
		m_actions.put("strdbg", new DebugAction(MRI.get("DBG_START_DEBUG"))
		{
			public void run()
			{
				// The prompt is prefilled with -p followed by the saved strdbgPgmName, or with "-p
				// " alone when none is saved.
				String options = JOptionPane.showInputDialog(ctxt.getDebugFrame(), MRI.get("DBG_START_DEBUG_PROMPT"),
					"-p " + config.getString("strdbgPgmName", ""));

				// Cancel returns null and blank text does nothing; otherwise the text is split on
				// runs of whitespace, parsed, and init is called.
				if (options != null && !options.isBlank())
				{
					ctxt.parseArgs(options.trim().split("\\s+"));
					ctxt.init();
				}
			}
		});
	}

	public DebugAction getAction(String name)
	{
		return m_actions.get(name);
	}
}
