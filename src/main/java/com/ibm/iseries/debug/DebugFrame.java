/*
 * A window that shows each debug context as one tab and keeps the contexts in the order they were
 * added, with the first one as master. Removing a context, or disposing the window, takes away its
 * tab and calls its cleanUp.
 */
package com.ibm.iseries.debug;

import com.ibm.iseries.debug.util.DebugContext;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JTabbedPane;

/** A debugger window, one tab a context; the first is the master. */
public class DebugFrame extends JFrame
{
	private JTabbedPane m_tabs = new JTabbedPane();
	private List<DebugContext> m_contexts = new ArrayList<>();

	public DebugFrame()
	{
		add(m_tabs);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	public void dispose()
	{
		// Copies the list because removeDebugContext shrinks it during the loop.
		for (DebugContext context : List.copyOf(m_contexts))
			removeDebugContext(context);
		super.dispose();
	}

	public void addInitialDebugContext(DebugContext context)
	{
		appendDebugContext(context, true);
	}

	public void appendDebugContext(DebugContext context, boolean select)
	{
		m_contexts.add(context);
		m_tabs.addTab(context.getDebuggerName(), context.getComponent());

		if (select)
			m_tabs.setSelectedComponent(context.getComponent());
	}

	public void removeDebugContext(DebugContext context)
	{
		m_contexts.remove(context);
		m_tabs.remove(context.getComponent());
		context.cleanUp();
	}

	public List<DebugContext> getDebugContexts()
	{
		// Returns the live list rather than a copy, so callers must copy it before removing
		// entries while iterating.
		return m_contexts;
	}
}
