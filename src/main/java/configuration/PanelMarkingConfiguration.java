/*
 * Edits the per-language texts of a PanelMarking: the instruction, the start and end button
 * labels, and the transition message and button label, each on its own tab of one dialog shell
 * that is built once and reused. open() records the panel, and loadDatas() rebuilds one row per
 * language in every tab from the panel's map, then the shell is centred on its parent and kept on
 * the monitor. Valider hides the shell and saveDatas() rebuilds the panel's map from the rows;
 * Annuler only hides it. The three row types are inner classes that attach to the tab composites
 * owned by this instance. The temporary_* fields are scratch values shared by the load and save
 * loops.
 */
package configuration;

import datas.Langage;
import datas.PanelMarking;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import swingwt.awt.Dimension;

import swingwtx.swing.BoxLayout;
import swingwtx.swing.JLabel;
import swingwtx.swing.JPanel;
import swingwtx.swing.JTextField;

/**
 * Cette classe représente la boite de dialogue permettant de configurer le panel
 */
public class PanelMarkingConfiguration
{
	private Display display;
	private Shell shell;
	private GridLayout grid;
	private Composite configuration_composite;

	private TabFolder tab_folder;
	private TabItem order_tab;
	private ScrolledComposite order_scroll;
	private Composite order_composite;
	
	private TabItem buttons_tab;
	private ScrolledComposite buttons_scroll;
	private Composite buttons_composite;
	
	private Button cancel_button;
	private Button validate_button;
	private Composite quit_composite;
	
	/**
	 * Set only by open(); loadDatas() and saveDatas() dereference it, so neither may run before
	 * the first open().
	 */
	private PanelMarking marking_panel;
	/**
	 * One row per language, filled in the order getLangages() iterates; the three row lists are
	 * cleared and refilled together, so each language has a row in each list.
	 */
	private ArrayList<OrderInterface> order_interface_list;
	/**
	 * Scratch values reused by the loops of loadDatas() and saveDatas(); they carry no meaning
	 * between calls.
	 */
	OrderInterface temporary_order_interface;
	StartEndInterface temporary_startend_interface;
	LangageConfiguration langage_configuration;
	Map.Entry<Langage, PanelMarking.MarkingDatas> temporary_entry;
	String temporary_order;
	String temporary_start;
	String temporary_end;
	Langage temporary_langage;
	private ArrayList<StartEndInterface> startend_interface_list;
	
	ArrayList<TransitionInterface> transition_interface_list;
	Controller controller;
	Shell shell_parent;

	private TabItem transition_tab;
	private ScrolledComposite transition_scroll;
	private Composite transition_composite;
	private TransitionInterface temporary_transition_interface;
	private String temporary_message;
	private String temporary_button;

	/**
	 * Le constructeur de cette classe construit la boîte de dialogue et ses composants.
	 */
	public PanelMarkingConfiguration(Controller main_controller, LangageConfiguration langage_configuration)
	{
		controller = main_controller;
		shell_parent = controller.getShell();
		display = controller.getDisplay();
		Color white = display.getSystemColor(SWT.COLOR_WHITE);
		order_interface_list = new ArrayList<OrderInterface>();
		startend_interface_list = new ArrayList<StartEndInterface>();
		transition_interface_list = new ArrayList<TransitionInterface>();
		
		this.langage_configuration = langage_configuration;
		// Only SWT.TITLE is given, so the shell has a title bar without the close style; the
		// Valider and Annuler buttons are the way to hide it.
		shell = new Shell(shell_parent, SWT.TITLE);
		grid = new GridLayout(1, false);
		grid.verticalSpacing = 0;
		// Fixed size that open() uses when centring the dialog on its parent.
		shell.setSize(550, 350);
		shell.setLayout(grid);
		shell.layout(true, true);
		
		configuration_composite = new Composite(shell, SWT.NONE);
		tab_folder = new TabFolder(configuration_composite, SWT.NONE);
		order_tab = new TabItem(tab_folder, SWT.NONE);
		// Vertical scrolling only; the content composite is sized to its preferred size rather
		// than stretched to the viewport, so it must be resized whenever rows are added.
		order_scroll = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		order_composite = new Composite(order_scroll, SWT.NONE);
		order_tab.setText("Consigne");
		order_scroll.setContent(order_composite);
		order_scroll.setBackground(white);
		order_composite.setBackground(white);
		
		order_composite.setLayout(new GridLayout(1, false));
		order_tab.setControl(order_scroll);
		// Taille donnée une fois le premier onglet en place : sous GTK, ce redimensionnement place sa page.
		tab_folder.setSize(540, 250);
		// Sets the scrolled content to its preferred size; the row constructors repeat this after
		// each added row so the scrollable height follows the content.
		order_composite.setSize(order_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		buttons_tab = new TabItem(tab_folder, SWT.NONE);
		buttons_scroll = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		buttons_composite = new Composite(buttons_scroll, SWT.NONE);
		buttons_tab.setText("Bouton début/fin");
		buttons_scroll.setContent(buttons_composite);
		buttons_scroll.setBackground(white);
		buttons_composite.setBackground(white);
		
		buttons_composite.setLayout(new GridLayout(1, false));
		buttons_tab.setControl(buttons_scroll);
		buttons_composite.setSize(buttons_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));

		transition_tab = new TabItem(tab_folder, SWT.NONE);
		transition_scroll = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		transition_composite = new Composite(transition_scroll, SWT.NONE);
		transition_tab.setText("Transition");
		transition_scroll.setContent(transition_composite);
		transition_scroll.setBackground(white);
		transition_composite.setBackground(white);
		
		transition_composite.setLayout(new GridLayout(1, false));
		transition_tab.setControl(transition_scroll);
		transition_composite.setSize(transition_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		
		// With right-to-left orientation the grid is mirrored, so Annuler, created first, sits at
		// the far right and Valider to its left.
		quit_composite = new Composite(shell, SWT.RIGHT_TO_LEFT);
		cancel_button = new Button(quit_composite, SWT.CENTER);
		validate_button = new Button(quit_composite, SWT.CENTER);
		quit_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		quit_composite.setLayout(new GridLayout(2, false));
		validate_button.setText("Valider");
		cancel_button.setText("Annuler");
		validate_button.pack();
		cancel_button.pack();
		
		// The shell is only hidden, not disposed, so the text fields that saveDatas() reads are
		// still alive.
		validate_button.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				shell.setVisible(false);
				saveDatas();
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
				shell.setVisible(false);
				saveDatas();
			}
		});
		// Cancelling leaves the edited fields as they are; they are thrown away when the next
		// open() rebuilds the rows from the panel's data.
		cancel_button.addSelectionListener(new SelectionListener()
		{
			public void widgetSelected(SelectionEvent e)
			{
				shell.setVisible(false);
			}

			public void widgetDefaultSelected(SelectionEvent e)
			{
				shell.setVisible(false);
			}
		});
		// Empêche la fermeture de la boîte de dialogue par la touche Échap
		shell.addListener(SWT.Traverse, new Listener()
		{
		  public void handleEvent(Event e)
		  {
		    if (e.detail == SWT.TRAVERSE_ESCAPE)
		    {
		      e.doit = false;
		    }
		  }
		});
	}

	/**
	 * Cette méthode affiche la boîte de dialogue du panel
	 * @param marking_panel Le panel devant être modifié
	 */
	public void open(PanelMarking marking_panel)
	{
		// Must be stored before loadDatas(), which reads the panel's map.
		this.marking_panel = marking_panel;
		shell.setText(marking_panel.toString());
		loadDatas();
		// Centres on the parent: a parent at y=100 that is 800 high and this 350-high shell give
		// (800-350)/2+100 = 325.
		int y = (shell_parent.getSize().y - shell.getSize().y) / 2 + shell_parent.getLocation().y;
		int x = (shell_parent.getSize().x - shell.getSize().x) / 2 + shell_parent.getLocation().x;
		Rectangle monitor = shell.getMonitor().getBounds();
		int monitor_y = monitor.y + monitor.height;
		int monitor_x = monitor.x + monitor.width;
		// Keeps the bottom edge on the monitor first, then the top edge; if the dialog is taller
		// than the monitor, the top edge wins and y stays at the monitor's top.
		if (y + shell.getSize().y > monitor_y)
			y = monitor_y - shell.getSize().y;
		if (y < monitor.y)
			y = monitor.y;
		// Same clamping horizontally: on a monitor at x=0 that is 1920 wide, x=1700 with a width
		// of 550 gives 2250 > 1920, so x becomes 1920-550 = 1370.
		if (x + shell.getSize().x > monitor_x)
			x = monitor_x - shell.getSize().x;
		if (x < monitor.x)
			x = monitor.x;
		shell.setLocation(x, y);
		shell.setVisible(true);
	}

	/**
	 * Cette méthode crée une interface par langage et la remplit
	 * avec les données du panel pour ce langage
	 */
	public void loadDatas()
	{
		// Disposes the rows from an earlier open() so that repeated opens do not pile up rows in
		// the tabs.
		for (Control control : order_composite.getChildren())
			control.dispose();
		for (Control control : buttons_composite.getChildren())
			control.dispose();
		for (Control control : transition_composite.getChildren())
			control.dispose();
		order_interface_list.clear();
		startend_interface_list.clear();
		transition_interface_list.clear();
		// One row in each tab per configured language, even if the panel has no data for that
		// language; such rows keep empty fields.
		Iterator<Langage> langage_iterator = langage_configuration.getLangages().iterator();
		while (langage_iterator.hasNext())
		{
			Langage l = langage_iterator.next();
			temporary_order_interface = new OrderInterface(l);
			temporary_startend_interface = new StartEndInterface(l);
			temporary_transition_interface = new TransitionInterface(l);
			order_interface_list.add(temporary_order_interface);
			startend_interface_list.add(temporary_startend_interface);
			transition_interface_list.add(temporary_transition_interface);
			// Scans the whole map and matches on Langage.equals instead of a keyed lookup, so the
			// match does not depend on how Langage implements hashCode.
			Iterator<Map.Entry<Langage, PanelMarking.MarkingDatas>> entry_iterator = marking_panel.getDatasHashmap().entrySet().iterator();
			while (entry_iterator.hasNext())
			{
				temporary_entry = entry_iterator.next();
				if (l.equals(temporary_entry.getKey()))
				{
					temporary_start = temporary_entry.getValue().getButtonStart();
					temporary_end = temporary_entry.getValue().getButtonEnd();
					temporary_order = temporary_entry.getValue().getOrder();
					temporary_message = temporary_entry.getValue().getTransitionMessage();
					temporary_button = temporary_entry.getValue().getTransitionButton();
					temporary_order_interface.getTextfield().setText(temporary_order);
					temporary_startend_interface.getEndTextfield().setText(temporary_end);
					temporary_startend_interface.getStartTextfield().setText(temporary_start);
					temporary_transition_interface.getMessageTextfield().setText(temporary_message);
					temporary_transition_interface.getButtonTextfield().setText(temporary_button);
				}
			}
		}
	}
	
	/**
	 * Cette méthode remplace les données du panel par celles saisies dans la boîte de dialogue
	 */
	public void saveDatas()
	{
		// Clearing first means data for a language that no longer has a row is lost on save.
		marking_panel.getDatasHashmap().clear();
		// This loop must run first because it is the only one that creates the map entries; the
		// order and transition loops then get() those entries, which exist because every language
		// has a row in all three lists.
		Iterator<StartEndInterface> startend_iterator = startend_interface_list.iterator();
		while (startend_iterator.hasNext())
		{
			temporary_startend_interface = startend_iterator.next();
			temporary_langage = temporary_startend_interface.getLangage();
			temporary_start = temporary_startend_interface.getStartTextfield().getText();
			temporary_end = temporary_startend_interface.getEndTextfield().getText();
			// MarkingDatas is an inner class of PanelMarking, so it is created through the panel
			// instance.
			marking_panel.getDatasHashmap().put(temporary_langage, marking_panel.new MarkingDatas(temporary_start, temporary_end));
		}
		Iterator<OrderInterface> order_iterator = order_interface_list.iterator();
		while (order_iterator.hasNext())
		{
			temporary_order_interface = order_iterator.next();
			temporary_order = temporary_order_interface.getTextfield().getText();
			temporary_langage = temporary_order_interface.getLangage();
			// Fills in the instruction on the entry created by the start/end loop for this
			// language.
			marking_panel.getDatasHashmap().get(temporary_langage).setOrder(temporary_order);
		}
		Iterator<TransitionInterface> transition_iterator = transition_interface_list.iterator();
		while (transition_iterator.hasNext())
		{
			temporary_transition_interface = transition_iterator.next();
			temporary_message = temporary_transition_interface.getMessageTextfield().getText();
			temporary_button = temporary_transition_interface.getButtonTextfield().getText();
			temporary_langage = temporary_transition_interface.getLangage();
			marking_panel.getDatasHashmap().get(temporary_langage).setTransitionButton(temporary_button);
			// Both transition texts go onto the same entry, after the instruction.
			marking_panel.getDatasHashmap().get(temporary_langage).setTransitionMessage(temporary_message);
		}
	}
	
	/**
	 * Cette classe interne représente la saisie du libellé de la question pour un langage
	 */
	public class OrderInterface
	{
		Composite composite;
		JPanel panel;
		JLabel label;
		JTextField textfield;
		Langage langage;

		/**
		 * Builds one bordered row inside the instruction tab's composite; as an inner class it
		 * needs the enclosing dialog's order_composite to exist.
		 */
		public OrderInterface(Langage langage)
		{
			this.langage = langage;
			composite = new Composite(order_composite, SWT.BORDER);
			panel = new JPanel();
			label = new JLabel("Libellé de la question en " + this.langage.getName()); //$NON-NLS-1$
			textfield = new JTextField();
			// The JPanel is given this row's SWT composite as its composite, and the label and
			// text field are laid out top to bottom.
			panel.composite = composite;
			// Fixed 400x75 size for the row's panel.
			panel.setSize(new Dimension(400, 75));
			panel.setPreferredSize(new Dimension(400, 75));
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(label);
			panel.add(textfield);
			panel.revalidate();
			// Re-lays out the tab and resizes its content so the new row is included in the
			// scrollable area.
			order_composite.layout(true, true);
			order_composite.setSize(order_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}

		public Composite getComposite()
		{
			return composite;
		}

		public Langage getLangage()
		{
			return langage;
		}

		public JTextField getTextfield()
		{
			return textfield;
		}
	}
	
	/**
	 * Cette classe interne représente la saisie des libellés des boutons de début et de fin de séquence
	 * pour un langage
	 */
	public class StartEndInterface
	{
		Composite composite;
		JPanel panel;
		JLabel start_label;
		JLabel end_label;
		JTextField start_textfield;
		JTextField end_textfield;
		Langage langage;

		/**
		 * Builds one bordered row in the start/end tab with the start label and field above the
		 * end label and field; like the other rows, it resizes the tab content so the scroll area
		 * grows.
		 */
		public StartEndInterface(Langage langage)
		{
			this.langage = langage;
			composite = new Composite(buttons_composite, SWT.BORDER);
			panel = new JPanel();
			start_label = new JLabel("Libellé du bouton de début de séquence en " + this.langage.getName()); //$NON-NLS-1$
			end_label = new JLabel("Libellé du bouton de fin de séquence en " + this.langage.getName()); //$NON-NLS-1$
			start_textfield = new JTextField();
			end_textfield = new JTextField();
			panel.composite = composite;
			panel.setSize(new Dimension(400, 75));
			panel.setPreferredSize(new Dimension(400, 75));
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(start_label);
			panel.add(start_textfield);
			panel.add(end_label);
			panel.add(end_textfield);
			panel.revalidate();
			buttons_composite.layout(true, true);
			buttons_composite.setSize(buttons_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}

		public Composite getComposite()
		{
			return composite;
		}

		public Langage getLangage()
		{
			return langage;
		}

		public JTextField getStartTextfield()
		{
			return start_textfield;
		}

		public JTextField getEndTextfield()
		{
			return end_textfield;
		}
	}

	/**
	 * Row for one language in the transition tab, holding the transition message and the
	 * transition button label; built and resized the same way as the other two row types.
	 */
	public class TransitionInterface
	{
		Composite composite;
		JPanel panel;
		JLabel message_label;
		JLabel button_label;
		JTextField message_textfield;
		JTextField button_textfield;
		Langage langage;

		public TransitionInterface(Langage langage)
		{
			this.langage = langage;
			// Attaches to the transition tab's composite, so that tab must already be built before
			// any row is created.
			composite = new Composite(transition_composite, SWT.BORDER);
			panel = new JPanel();
			message_label = new JLabel("Message de transition entre les séquences en " + this.langage.getName()); //$NON-NLS-1$
			button_label = new JLabel("Libellé du bouton de transition entre les séquences en " + this.langage.getName()); //$NON-NLS-1$
			message_textfield = new JTextField();
			button_textfield = new JTextField();
			panel.composite = composite;
			panel.setSize(new Dimension(400, 75));
			panel.setPreferredSize(new Dimension(400, 75));
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			panel.add(message_label);
			panel.add(message_textfield);
			panel.add(button_label);
			panel.add(button_textfield);
			panel.revalidate();
			transition_composite.layout(true, true);
			transition_composite.setSize(transition_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		}

		public Composite getComposite()
		{
			return composite;
		}

		public Langage getLangage()
		{
			return langage;
		}

		public JTextField getMessageTextfield()
		{
			return message_textfield;
		}

		public JTextField getButtonTextfield()
		{
			return button_textfield;
		}
	}
}
