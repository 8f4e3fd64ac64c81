/*
 * Base panel type whose enabledPanel does nothing unless a subclass overrides it.
 */
package rensaRen;

public class PanelWidget 
{
	public void enabledPanel(boolean b)
	{
		
	}
}
