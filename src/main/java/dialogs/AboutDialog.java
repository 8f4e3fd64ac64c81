/*
 * Builds an About window with three tabs (version, author, licence) once, in the constructor, and
 * then reuses it. show() centres the window over the parent shell, keeps it on the parent's
 * monitor and disables the parent. hide() makes the window invisible and re-enables the parent.
 * The Close button and the window's own Close event both go through hide(), so the shell is never
 * disposed and the same instance can be shown again and again.
 */
package dialogs;

import java.io.IOException;
import java.io.InputStream;

import main.Controller;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

public class AboutDialog {
    Controller controller;
    Display display;
    Shell parent_shell;
    Shell shell;

    TabFolder tab_folder;
    private TabItem version_tab;
    private Composite version_composite;
    private Color white;
    private Composite composite;
    private GridData grid_data;
    private Composite tab_composite;
    private Composite buttons_composite;
    private Button close_button;
    private TabItem author_tab;
    private Composite author_composite;
    private TabItem license_tab;
    private Composite license_composite;
    private Composite composite_version_icon;
    private Composite composite_version_text;
    private Label version_label;
    private GridData version_label_data;
    private InputStream stream;
    private Image icon;
    private Label icon_label;
    private GridLayout version_layout;
    private Label icon_text;
    private Label author_label;
    private GridData author_label_data;
    private ScrolledComposite license_scroll;
    private Label license_label;
    private GridData license_label_data;

    /**
     * Constructor
     * @param c : Controller
     * @param s : parent Shell
     */
    public AboutDialog (final Controller c, Shell s) { 
        // dialog variables
        this.controller = c;
        parent_shell = s;
        // The display is taken from the controller rather than from the parent shell. It supplies
        // the white system colour and is the device the icon Image is created on.
        display = c.getDisplay();
        
        //
        // dialog graphic interface
        //
        shell = new Shell(parent_shell, SWT.TITLE);
        // The fixed 520x250 size matters beyond looks: show() reads shell.getSize() to centre and
        // clamp the window, and nothing later resizes it.
        shell.setSize(520, 250);
        shell.setText("À propos");
        shell.setLayout(new GridLayout(1, false));
        
        composite = new Composite(shell, SWT.NONE);
        grid_data = new GridData(SWT.FILL, SWT.FILL, true, true);
        composite.setLayout(new GridLayout(1, true));
        composite.setLayoutData(grid_data);
        
        tab_composite = new Composite(composite, SWT.NONE);
        tab_composite.setLayout(new GridLayout(1, true));
        tab_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        tab_folder = new TabFolder(tab_composite, SWT.SINGLE);
        tab_folder.setLayout(new GridLayout());
        tab_folder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        version_tab = new TabItem(tab_folder, SWT.NONE);
        version_composite = new Composite(tab_folder, SWT.NONE);
        version_layout = new GridLayout(1, false);
        // A system colour belongs to the display, so this one white is shared by every panel and
        // label without being allocated or disposed here.
        white = display.getSystemColor(SWT.COLOR_WHITE);
        
        version_tab.setText("Version");
        version_composite.setBackground(white);
        version_composite.setLayout(version_layout);
        version_tab.setControl(version_composite);

        composite_version_icon = new Composite(version_composite, SWT.NONE);
        composite_version_text = new Composite(version_composite, SWT.NONE);
        // Setting the spacing after the layout is attached still works, because GridLayout reads
        // its fields on each layout pass.
        version_layout.verticalSpacing = 5;
        composite_version_icon.setBackground(white);
        composite_version_text.setBackground(white);
        composite_version_icon.setLayout(new GridLayout(2, false));
        composite_version_icon.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        composite_version_text.setLayout(new GridLayout(1, true));
        composite_version_text.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
         
        // software large icon
        stream = getClass().getClassLoader().getResourceAsStream("rsc/large.png");
        // The image is decoded from the stream right here, so the stream is no longer needed once
        // this line returns.
        icon = new Image(display, stream);
        // le flux lu, on le ferme
        try {
            // An IOException on close is ignored: the image is already built and the window can
            // still be shown.
            stream.close();
        } catch (IOException e) {
        }
        icon_label = new Label(composite_version_icon, SWT.NONE);
        // The icon composite's two-column grid puts the image and this caption side by side on one
        // row.
        icon_text = new Label(composite_version_icon, SWT.NONE);
        icon_label.setBackground(white);
        icon_text.setBackground(white);
        icon_label.setImage(icon);
        icon_text.setText("Oudjat v1.0.2");
        
        // version text
        version_label = new Label(composite_version_text, SWT.WRAP);
        version_label_data = new GridData();
        version_label_data.horizontalAlignment = SWT.FILL;
        // With SWT.WRAP, this width hint is what makes the text wrap at 450 pixels instead of
        // asking for one long line.
        version_label_data.widthHint = 450;
        version_label.setBackground(white);
        version_label.setLayoutData(version_label_data);
        version_label.setText("2013-2016");
        
        
        //
        // author tab
        //
        author_tab = new TabItem(tab_folder, SWT.NONE);
        author_composite = new Composite(tab_folder, SWT.NONE);
        
        author_tab.setText("Auteur");
        author_composite.setBackground(white);
        author_composite.setLayout(new GridLayout(1, false));
        author_tab.setControl(author_composite);

        // author text
        author_label = new Label(author_composite, SWT.WRAP);
        author_label_data = new GridData();
        author_label_data.horizontalAlignment = SWT.FILL;
        author_label_data.widthHint = 450;
        author_label.setBackground(white);
        // Chaque libellé a son propre GridData (même largeur de 450, même alignement) : un GridData
        // garde en cache la taille de son contrôle et ne se partage pas.
        author_label.setLayoutData(author_label_data);
		// The text is built with the platform line separator, so line breaks match the running
		// system; the leading separator leaves a blank line at the top of the tab.
		author_label.setText(
			System.getProperty("line.separator") +
			"Programmation :" + 
			System.getProperty("line.separator") +
			System.getProperty("line.separator") +
			"Paul Martin" +
			System.getProperty("line.separator") +
			"contact@author.example");
        
      //
      // licence tab
      //
		license_tab = new TabItem(tab_folder, SWT.NONE);
		// Only vertical scrolling is requested, because the licence label wraps at 450 pixels and
		// only its height can outgrow the tab.
		license_scroll = new ScrolledComposite(tab_folder, SWT.V_SCROLL);
		license_composite = new Composite(license_scroll, SWT.NONE);
		// The composite becomes the scrolled content, and the ScrolledComposite does not size its
		// content itself; show() does that.
		license_scroll.setContent(license_composite);

		license_tab.setText("Licence");
		license_scroll.setBackground(white);
		license_composite.setBackground(white);
		license_composite.setLayout(new GridLayout(1, false));
		// The tab shows the scroller, not the inner composite, so scrolling stays inside the tab.
		license_tab.setControl(license_scroll);

        // license text
		license_label = new Label(license_composite, SWT.WRAP);
		license_label_data = new GridData();
		license_label_data.horizontalAlignment = SWT.FILL;
		license_label_data.widthHint = 450;
		license_label.setBackground(white);
		license_label.setLayoutData(license_label_data);
		license_label.setText(
  			System.getProperty("line.separator") +
  			"Contrat de Licence lié au logiciel Oudjat 1.0.2. :" +
			System.getProperty("line.separator") +
			System.getProperty("line.separator") +
  			"Tout téléchargement, installation, utilisation, copie et " +
  			"distribution du logiciel est soumis aux termes et obligations de " +
  			"ce contrat avec Paul Martin (\"le concédant\"), propriétaire " +
  			"des droits liés au logiciel, et des copies du logiciel." +
			System.getProperty("line.separator") +
			System.getProperty("line.separator") +
  			"L’utilisation du logiciel est gratuite. Aucune modification, adaptation, traduction, location, vente du " +
  			"logiciel, demande de dons, génération de revenus commerciaux n’est autorisée. " +
  			"Il est interdit de divulguer directement ou indirectement les sources du logiciel." +
			System.getProperty("line.separator") +
			System.getProperty("line.separator") +
  			"Le contrat est conclu pour une durée indéfinie. Il sera annulé automatiquement " +
  			"s’il n’est pas respecté par l’utilisateur. Toute annulation du contrat doit " +
  			"être accompagnée par la destruction des exemplaires du logiciel en possession de " +
  			"l’utilisateur. Les termes du contrat doivent être respectés après annulation du contrat."+
			System.getProperty("line.separator") +
			System.getProperty("line.separator") +
  			"L’utilisation et les résultats de l’utilisation du logiciel ne sont accompagnés " +
  			"d’aucune garantie. L’utilisateur assume les risques liés à l’utilisation du logiciel. " +
  			"Les informations et recommandations orales ou écrites du concédant ne constituent " +
  			"aucune garantie."+
  			System.getProperty("line.separator") +
  			System.getProperty("line.separator") +
  			"Le concédant se réserve les droits liés au logiciel n’étant pas explicitement " +
  			"présents dans le contrat.");
        
        //
        // Buttons composite
        //
        buttons_composite = new Composite(shell, SWT.RIGHT_TO_LEFT);
        // Because the buttons composite is RIGHT_TO_LEFT, its grid fills from the right, so the
        // single button sits at the right edge.
        close_button = new Button(buttons_composite, SWT.NONE);
       
        close_button.setText("Fermer");
        
        // buttons composite format
        buttons_composite.setLayout(new GridLayout(2, false));
        // It grabs extra horizontal space but not vertical space, so the tab area above takes the
        // height left over.
        buttons_composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        
        //
        // Listeners
        //
        
        // close
        close_button.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetSelected(SelectionEvent arg0) {
                hide();
			}
			@Override
			public void widgetDefaultSelected(SelectionEvent arg0) {
			    // widgetDefaultSelected is routed to hide() as well, so the default-selection path
			    // also closes the dialog.
			    hide();
			}
		});

        // Fermée (Echap, par exemple), la fenêtre est masquée comme par "Fermer" : non détruite,
        // elle resservira et la fenêtre principale redevient active.
        shell.addListener(SWT.Close, new Listener() {
            public void handleEvent(Event event) {
                // Without this, SWT would dispose the shell after the Close event. A later show()
                // would then call methods on disposed widgets.
                event.doit = false;
                hide();
            }
        });
    }

    /**
     * Show dialog
     */
	public void show() {
		// dialog location
		int y = (parent_shell.getSize().y - shell.getSize().y) / 2 + parent_shell.getLocation().y;
		// The window is centred on the parent. For example, a parent of 800x600 at (100,50) with
		// this 520x250 window gives x=(800-520)/2+100=240 and y=(600-250)/2+50=225.
		int x = (parent_shell.getSize().x - shell.getSize().x) / 2 + parent_shell.getLocation().x;
		// les bords de l'écran du parent, qui n'est pas forcément à l'origine
		Rectangle monitor = parent_shell.getMonitor().getBounds();
		// These are the first coordinates past the right and bottom edges. On a monitor at (0,0)
		// of 1920x1080, a computed y of 900 gives 900+250=1150>1080, so y becomes 1080-250=830.
		int monitor_y = monitor.y + monitor.height;
		int monitor_x = monitor.x + monitor.width;
		// Clamp so the dialog stays on screen: first pull back from the right or bottom edge, then
		// from the left or top, so a dialog larger than the monitor ends up at its top-left corner.
		if (y + shell.getSize().y > monitor_y) y = monitor_y-shell.getSize().y;
		if (y < monitor.y) y = monitor.y;
		if (x + shell.getSize().x > monitor_x) x = monitor_x-shell.getSize().x;
		if (x < monitor.x) x = monitor.x;
		// The position is set before the shell becomes visible, so it never appears at the old
		// spot first.
		shell.setLocation(x, y);
		
        // show dialog and disable parent shell
		shell.layout(true, true);
        // The layout pass runs first so the labels are wrapped and placed when the window appears.
        shell.setVisible(true);
        // Disabling the parent sends input only to this window until hide() turns the parent back
        // on.
        parent_shell.setEnabled(false);
        // The scrolled content must be sized after layout to its preferred size, otherwise the
        // ScrolledComposite shows nothing.
        license_composite.setSize(license_composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }

    /**
     * Close dialog and enable parent shell
     */
    public void hide(){
        // Hiding keeps every widget alive for the next show(). The parent is re-enabled here
        // whether the window was closed by the button or by its Close event.
        shell.setVisible(false);
        parent_shell.setEnabled(true);
    }	
}
