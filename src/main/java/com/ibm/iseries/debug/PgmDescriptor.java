package com.ibm.iseries.debug;

/** A program path: the library before the last '/', the name after, an optional " *TYPE" suffix. */
public class PgmDescriptor
{
	private String m_library;
	private String m_name;
	private String m_type = "*PGM";

	public PgmDescriptor(String path)
	{
		int typeIndex = path.lastIndexOf(" *");

		if (typeIndex >= 0)
		{
			m_type = path.substring(typeIndex + 1);
			path = path.substring(0, typeIndex);
		}

		int slash = path.lastIndexOf('/');
		m_library = path.substring(0, Math.max(slash, 0));
		m_name = path.substring(slash + 1);
	}

	public String getPgmLibrary()
	{
		return m_library;
	}

	public String getPgmName()
	{
		return m_name;
	}

	public String getPgmType()
	{
		return m_type;
	}
}
