/*
 * Checks the project configuration held by the Controller and shows the result in a dialog.
 * check() rebuilds a numbered list of problem rows inside a scrollable white area, grades the
 * project as COMPLETE, INCOMPLETE or CRITICAL_ERROR, and returns that grade. open() centres the
 * dialog on the parent shell, keeps it on the parent's monitor, shows it and disables the parent
 * until close() enables it again. The Start button closes the dialog and asks the controller to
 * start the experiment anyway, using the simulation flag that open() stored. Detail rows read and
 * update the shared error and number_width fields as they are built.
 */
package dialogs;

import datas.ExpTransition;
import datas.Langage;
import datas.PanelAnnotation;
import datas.PanelCheckbox;
import datas.PanelLikert;
import datas.PanelMarking;
import datas.SimpleButton;
import datas.SimpleCheckBox;
import datas.SimpleElement;
import datas.SimpleLikert;

import java.util.ArrayList;
import java.util.Iterator;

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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class ProjectChecker{

	/**
	 * Possible grades returned by check(). Once the grade is CRITICAL_ERROR, no later INCOMPLETE
	 * finding replaces it.
	 */
	public static final int INCOMPLETE=0;
	public static final int COMPLETE=1;
	public static final int CRITICAL_ERROR=2;
	/**
	 * Grade of the most recent check(). It starts at COMPLETE and can only get worse during a run.
	 */
	int state;

	Controller controller;
	Shell shell_parent;
	Display display;
	
	private Shell shell;
	private Composite composite_result;
	private Label label_result;
	private ScrolledComposite scroll_details;
	private Composite composite_details;
	private Color white;
	private Color red;
	private Color gray;
	boolean can_run;
	private Composite composite_buttons;
	private Button button_close;
	
	private int width;
	/**
	 * Rows built by the current check(). The list is cleared at the start of each check, and the
	 * row widgets are disposed separately through composite_details.
	 */
	ArrayList<Detail> details_list;
	/**
	 * Number shown on the next row to be built. It starts at 1, and each failing test increments
	 * it after creating its Detail, so rows read 1, 2, 3 in the order found.
	 */
	private int error;
	/**
	 * Widest number label seen so far, in pixels. Every number label gets this width at the end of
	 * check() so that the messages line up in one column.
	 */
	private int number_width;
	
	/**
	 * These flags are reset by check() and record what the panel scan and the language test found.
	 */
	private boolean contain_panel;
	private boolean contain_first_panel;
	private boolean contain_langage;

	private Button button_start;
	/**
	 * Remembered from open() so that the Start listener can pass it on.
	 */
	boolean simulation;
		
	/**
	 * Builds the whole dialog once. The shell is only hidden, never disposed, so the same widgets
	 * are reused by each later check() and open().
	 */
	public ProjectChecker(Controller c){
		
		controller=c;
		display=controller.getDisplay();
		shell_parent=controller.getShell();
		white=display.getSystemColor(SWT.COLOR_WHITE);
		red=display.getSystemColor(SWT.COLOR_RED);
		gray=display.getSystemColor(SWT.COLOR_DARK_GRAY);
	
		// The shell has only the TITLE style and no close box. Together with the Traverse listener
		// below, the user can leave it only through the two buttons.
		shell=new Shell(shell_parent, SWT.TITLE);
		shell.setLayout(new GridLayout(1, false));
		shell.setSize(550, 340);
		shell.setText("Vérification de la configuration");
	
		composite_result=new Composite(shell, SWT.NONE);
		label_result=new Label(composite_result, SWT.WRAP);
		composite_result.setLayout(new GridLayout(1, false));
		composite_result.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
	
		scroll_details=new ScrolledComposite(shell, SWT.V_SCROLL | SWT.BORDER);
		composite_details=new Composite(scroll_details, SWT.NONE);
		scroll_details.setContent(composite_details);
		composite_details.setBackground(white);
		scroll_details.setBackground(white);
		composite_details.setLayout(new GridLayout(2, false));
		scroll_details.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		composite_details.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		// The ScrolledComposite does not size its content by itself, so the content is sized
		// explicitly to the visible width. check() does this again after rows are added.
		width=scroll_details.getClientArea().width;
		composite_details.layout(true, true);
		composite_details.setSize(composite_details.computeSize(width, SWT.DEFAULT));

		// RIGHT_TO_LEFT mirrors the GridLayout, so button_close, created first, ends up at the
		// right edge, with button_start to its left.
		composite_buttons=new Composite(shell, SWT.RIGHT_TO_LEFT);
		button_close=new Button(composite_buttons, SWT.NONE);
		button_start=new Button(composite_buttons, SWT.NONE);
		composite_buttons.setLayout(new GridLayout(2, false));
		composite_buttons.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));
			
		button_close.setText("Ok");
		button_start.setText("Démarrer");
		details_list=new ArrayList<Detail>();
		
		button_close.addSelectionListener(new SelectionListener(){
				public void widgetSelected(
						SelectionEvent arg0){
					close();
				}
				public void widgetDefaultSelected(
						SelectionEvent arg0){
					close();
				}});
		
		button_start.addSelectionListener(new SelectionListener(){
			public void widgetSelected(
					SelectionEvent arg0){
				// Closing first re-enables the parent shell before the controller starts the
				// experiment.
				close();
				controller.forceExperimentationInitialization(simulation);
			}
			public void widgetDefaultSelected(
					SelectionEvent arg0){
				close();
				controller.forceExperimentationInitialization(simulation);
			}});
		
		// Cancels the Escape traversal so that Escape cannot dismiss the shell while the parent
		// stays disabled.
		shell.addListener(SWT.Traverse, new Listener(){
			@Override
			public void handleEvent(
					Event e){
				if (e.detail==SWT.TRAVERSE_ESCAPE){
					e.doit=false;
				}
			}});
	}
	
	/**
	 * Hides the shell instead of disposing it so that the next open() can show it again. It also
	 * re-enables the parent that open() disabled.
	 */
	private void close(){
		shell.setVisible(false);
		shell_parent.setEnabled(true);
	}
	
	/**
	 * test is expected to be a grade from check(). The Start button is offered only when an
	 * experiment is forced and the grade is INCOMPLETE. A CRITICAL_ERROR or COMPLETE grade shows
	 * only the single button, labelled Ok.
	 */
	public void open(
			boolean force_exp, int test, boolean simulation){
		
		this.simulation=simulation;
		if (force_exp && test==INCOMPLETE){
			button_start.setVisible(true);
			button_close.setText("Annuler");
		}
		else{
			button_start.setVisible(false);
			button_close.setText("Ok");
		}
			
		// Centres the dialog on the parent. Example: a parent 1000 pixels tall at y=100 with this
		// 340-pixel shell gives (1000-340)/2+100 = 430.
		int y=(shell_parent.getSize().y-shell.getSize().y)/2+shell_parent.getLocation().y;
		int x=(shell_parent.getSize().x-shell.getSize().x)/2+shell_parent.getLocation().x;

		// les bords de l'écran du parent, qui n'est pas forcément à l'origine
		Rectangle monitor=shell_parent.getMonitor().getBounds();
		// Bottom and right edges of the monitor, in the same absolute coordinates as the shell
		// location.
		int monitor_y=monitor.y+monitor.height;
		int monitor_x=monitor.x+monitor.width;
		
		// The bottom and right limits are applied before the top and left ones, so if the shell is
		// larger than the monitor its top-left corner wins. Example: monitor y=0, height 300,
		// shell 340 tall: y first becomes -40, then 0.
		if (y+shell.getSize().y>monitor_y){
			y=monitor_y-shell.getSize().y;
		}
		if (y<monitor.y){
			y=monitor.y;
		}
		if (x+shell.getSize().x>monitor_x){
			x=monitor_x-shell.getSize().x;
		}
		if (x<monitor.x){
			x=monitor.x;
		}

		shell.setLocation(x, y);
		shell.setVisible(true);
		// The parent is disabled after the dialog is shown, which makes the dialog act as modal
		// until close().
		shell_parent.setEnabled(false);
	}
	
	/**
	 * Resets all per-run state before testing, so calling it again does not duplicate rows or keep
	 * an old grade. error=1 makes the first row read 1.
	 */
	public int check(){
	
		label_result.setText("Vérification du projet en cours...");
		contain_panel=false;
		contain_first_panel=false;
		contain_langage=true;
		
		details_list.clear();
		state=COMPLETE;
		error=1;
		number_width=0;
		// Disposes the row widgets of the previous run. details_list.clear() above only drops the
		// Detail objects.
		for (Control c : composite_details.getChildren()){
			c.dispose();
		}
		
		// With no language at all, contain_langage turns false and every per-language test below
		// is skipped.
		if (controller.getLangageList().isEmpty()){
			details_list.add(new Detail("Aucune langue n'a été définie.",true));
			error++;
			state=CRITICAL_ERROR;
			contain_langage=false;
		}
		// project types 3 and 4 need no media
		if (controller.getProjectType()!=Controller.AUTOANNOTATION && controller.getProjectType()!=Controller.AUTOANNOTATION_SEQUENCE){
			if (controller.Medias().isEmpty()){
				details_list.add(new Detail("Aucun média n'a été ajouté.",true));
				error++;
				state=CRITICAL_ERROR;
			}
		}
		// Only PanelAnnotation instances count as interaction panels here. The flag for the first
		// (main) panel is set as soon as one panel reports it.
		for (Object o : controller.Panels()){
			if (o instanceof PanelMarking){
				
			}
			if (o instanceof PanelAnnotation){
				contain_panel=true;
				if (((PanelAnnotation) o).getFirstPanel()){
					contain_first_panel=true;
				}
			}
		}
		// The missing main-panel error is reported only when at least one panel exists, so at most
		// one of these two critical rows appears.
		if (!contain_panel){
			details_list.add(new Detail("Aucun panneau d'interaction n'a été crée.",true));
			error++;
			state=CRITICAL_ERROR;
		}
		else{
			if (!contain_first_panel){
				details_list.add(new Detail("Aucun panneau n'a été défini comme principal.",true));
				error++;
				state=CRITICAL_ERROR;
			}
		}
		
		// Every per-language test below is non-critical. Each failure adds one row and moves
		// COMPLETE to INCOMPLETE while leaving CRITICAL_ERROR alone. Panels are tested once per
		// language, so one unconfigured panel with two languages yields two rows.
		if (contain_langage){
			for (Langage l : controller.getLangageList()){
				for (Object o : controller.Panels()){
					// A marking panel without an entry for the language gives a single row.
					// Otherwise each of its five texts is tested on its own.
					if (o instanceof PanelMarking){
						PanelMarking p=(PanelMarking) o;
						if (!p.getDatasHashmap().containsKey(l)){
							details_list.add(new Detail("Le panneau de marquage de séquence n'a pas été configuré en "+l.getName()+".",false));
							error++;
							if (state!=CRITICAL_ERROR){
								state=INCOMPLETE;
							}
						}
						else{
							PanelMarking.MarkingDatas m_d=p.getDatasHashmap().get(l);
							// "".equals(...) comes first and is null-safe, and the null test then
							// flags unset texts as well as empty ones.
							if ("".equals(m_d.getOrder()) || m_d.getOrder()==null){
								details_list.add(new Detail("La consigne du panneau de marquage de séquence n'a pas été configuré en "+l.getName()+".",false));
								error++;
								if (state!=CRITICAL_ERROR){
									state=INCOMPLETE;
								}
							}
							if ("".equals(m_d.getButtonStart()) || m_d.getButtonStart()==null){
								details_list.add(new Detail("Le libellé du bouton de début de séquence, dans le panneau de marquage de séquence, n'a pas été configuré en "+l.getName()+".",false));
								error++;
								if (state!=CRITICAL_ERROR){
									state=INCOMPLETE;
								}
							}
							if ("".equals(m_d.getButtonEnd()) || m_d.getButtonEnd()==null){
								details_list.add(new Detail("Le libellé du bouton de fin de séquence, dans le panneau de marquage de séquence, n'a pas été configuré en "+l.getName()+".",false));
								error++;
								if (state!=CRITICAL_ERROR){
									state=INCOMPLETE;
								}
							}
							if ("".equals(m_d.getTransitionMessage()) || m_d.getTransitionMessage()==null){
								details_list.add(new Detail("Le message de transition, dans le panneau de marquage de séquence, n'a pas été configuré en "+l.getName()+".",false));
								error++;
								if (state!=CRITICAL_ERROR){
									state=INCOMPLETE;
								}
							}
							if ("".equals(m_d.getTransitionButton()) || m_d.getTransitionButton()==null){
								details_list.add(new Detail("Le libellé du bouton de transition, dans le panneau de marquage de séquence, n'a pas été configuré en "+l.getName()+".",false));
								error++;
								if (state!=CRITICAL_ERROR){
									state=INCOMPLETE;
								}
							}
						}
					}
					if (o instanceof PanelAnnotation){
						PanelAnnotation p_a=(PanelAnnotation) o;
						// Likert panels skip the question-map test. Their question is tested
						// through the wording map in the PanelLikert branch below.
						if (!(p_a instanceof PanelLikert)){
							if (!p_a.getQuestionHashmap().containsKey(l) || "".equals(p_a.getQuestionHashmap().get(l)) || p_a.getQuestionHashmap().get(l)==null){
								details_list.add(new Detail("La consigne du panneau "+p_a.getName()+" n'a pas été configuré en "+l.getName()+".",false));
								error++;
								if (state!=CRITICAL_ERROR){
									state=INCOMPLETE;
								}
							}
						}
						if (p_a instanceof PanelCheckbox){
							PanelCheckbox p_c=(PanelCheckbox) p_a;
							if (!p_c.getValidationHashmap().containsKey(l) || p_c.getValidationHashmap().get(l)==null || "".equals(p_c.getValidationHashmap().get(l))){
								details_list.add(new Detail("Le libellé du bouton de validation du panneau de checkbox "+p_c.getName()+" n'a pas été configuré en "+l.getName()+".",false));
								error++;
								if (state!=CRITICAL_ERROR){
									state=INCOMPLETE;
								}
							}
							// A checkbox panel that generates a Likert panel must also have that
							// Likert panel's wording for the language. The four texts tested match
							// those of a standalone Likert panel, but the messages name the
							// checkbox panel.
							if (p_c.getToLikert()){
								PanelLikert p_l=p_c.getLikertPanel();
								if (!p_l.getWordingHashmap().containsKey(l)){
									details_list.add(new Detail("Le panneau de Likert généré par le panneau de checkbox "+p_c.getName()+" n'a pas été configuré en "+l.getName()+".",false));
									error++;
									if (state!=CRITICAL_ERROR){
										state=INCOMPLETE;
									}
								}
								else{
									PanelLikert.LikertWording l_w=p_l.getWordingHashmap().get(l);
									if ("".equals(l_w.getQuestion()) || l_w.getQuestion()==null){
										details_list.add(new Detail("La consigne du panneau de Likert généré par le panneau de checkbox "+p_c.getName()+" n'a pas été configuré en "+l.getName()+".",false));
										error++;
										if (state!=CRITICAL_ERROR){
											state=INCOMPLETE;
										}
									}
									if ("".equals(l_w.getMinValue()) || l_w.getMinValue()==null){
										details_list.add(new Detail("La valeur minimum du panneau de Likert généré par le panneau de checkbox "+p_c.getName()+" n'a pas été configuré en "+l.getName()+".",false));
										error++;
										if (state!=CRITICAL_ERROR){
											state=INCOMPLETE;
										}
									}
									if ("".equals(l_w.getMaxValue()) || l_w.getMaxValue()==null){
										details_list.add(new Detail("La valeur maximum du panneau de Likert généré par le panneau de checkbox "+p_c.getName()+" n'a pas été configuré en "+l.getName()+".",false));
										error++;
										if (state!=CRITICAL_ERROR){
											state=INCOMPLETE;
										}
									}
									if ("".equals(l_w.getValidation()) || l_w.getValidation()==null){
										details_list.add(new Detail("Le libellé du bouton de validation, dans le panneau de Likert généré par le panneau de checkbox "+p_c.getName()+" n'a pas été configuré en "+l.getName()+".",false));
										error++;
										if (state!=CRITICAL_ERROR){
											state=INCOMPLETE;
										}
									}
								}
							}
						}
						if (p_a instanceof PanelLikert){
							PanelLikert p_l=(PanelLikert) p_a;
							if (!p_l.getWordingHashmap().containsKey(l)){
								details_list.add(new Detail("Le panneau de Likert "+p_l.getName()+" n'a pas été configuré en "+l.getName()+".",false));
								error++;
								if (state!=CRITICAL_ERROR){
									state=INCOMPLETE;
								}
							}
							else{
								PanelLikert.LikertWording l_w=p_l.getWordingHashmap().get(l);
								if ("".equals(l_w.getQuestion()) || l_w.getQuestion()==null){
									details_list.add(new Detail("La consigne du panneau de Likert "+p_l.getName()+" n'a pas été configuré en "+l.getName()+".",false));
									error++;
									if (state!=CRITICAL_ERROR){
										state=INCOMPLETE;
									}
								}
								if ("".equals(l_w.getMinValue()) || l_w.getMinValue()==null){
									details_list.add(new Detail("La valeur minimum du panneau de Likert "+p_l.getName()+" n'a pas été configuré en "+l.getName()+".",false));
									error++;
									if (state!=CRITICAL_ERROR){
										state=INCOMPLETE;
									}
								}
								if ("".equals(l_w.getMaxValue()) || l_w.getMaxValue()==null){
									details_list.add(new Detail("La valeur maximum du panneau de Likert "+p_l.getName()+" n'a pas été configuré en "+l.getName()+".",false));
									error++;
									if (state!=CRITICAL_ERROR){
										state=INCOMPLETE;
									}
								}
								if ("".equals(l_w.getValidation()) || l_w.getValidation()==null){
									details_list.add(new Detail("Le libellé du bouton de validation, dans le panneau de Likert "+p_l.getName()+" n'a pas été configuré en "+l.getName()+".",false));
									error++;
									if (state!=CRITICAL_ERROR){
										state=INCOMPLETE;
									}
								}
							}
						}
						// Tests every element of the panel for the language. Buttons, checkboxes
						// and Likert scales each need a non-empty label. Buttons for which
						// getButtonTypeOther() is true also need a validation label.
						for (int i=0; i<p_a.getElementList().size(); i++){
							SimpleElement element=p_a.getElementList().get(i);
							if (element instanceof SimpleButton){
								SimpleButton button=(SimpleButton) element;
								if (!button.getWordingHashmap().containsKey(l) || button.getWordingHashmap().get(l)==null || "".equals(button.getWordingHashmap().get(l))){
									details_list.add(new Detail("Le libellé du bouton "+button.getName()+", dans le panneau "+p_a.getName()+" n'a pas été configuré en "+l.getName()+".",false));
									error++;
									if (state!=CRITICAL_ERROR){
										state=INCOMPLETE;
									}
								}
								if (button.getButtonTypeOther()){
									if (!button.getValidationWordingHashmap().containsKey(l) || "".equals(button.getValidationWordingHashmap().get(l)) || button.getValidationWordingHashmap().get(l)==null){
										details_list.add(new Detail("Le libellé du bouton de validation (bouton de type \"autre\" ) "+button.getName()+", dans le panneau "+p_a.getName()+" n'a pas été configuré en "+l.getName()+".",false));
										error++;
										if (state!=CRITICAL_ERROR){
											state=INCOMPLETE;
										}
									}
								}
							}
							if (element instanceof SimpleCheckBox){
								SimpleCheckBox checkbox=(SimpleCheckBox) element;
								if (!checkbox.getWordingHashmap().containsKey(l) || checkbox.getWordingHashmap().get(l)==null || "".equals(checkbox.getWordingHashmap().get(l))){
									details_list.add(new Detail("Le libellé de la checkbox "+checkbox.getName()+", dans le panneau "+p_a.getName()+" n'a pas été configuré en "+l.getName()+".",false));
									error++;
									if (state!=CRITICAL_ERROR){
										state=INCOMPLETE;
									}
								}
							}
							if (element instanceof SimpleLikert){
								SimpleLikert likert=(SimpleLikert) element;
								if (!likert.getWordingHashmap().containsKey(l) || likert.getWordingHashmap().get(l)==null || "".equals(likert.getWordingHashmap().get(l))){
									details_list.add(new Detail("Le libellé de l'échelle de Likert "+likert.getName()+", dans le panneau "+p_a.getName()+" n'a pas été configuré en "+l.getName()+".",false));
									error++;
									if (state!=CRITICAL_ERROR){
										state=INCOMPLETE;
									}
								}
							}
						}
					}
				}
				// The general experiment texts are per language. A missing entry gives one row.
				// Otherwise each of the six start, next and end texts is tested separately.
				if (!controller.getTransitionMap().containsKey(l)){
					details_list.add(new Detail("Les consignes générales de l'expérimentation n'ont pas été configurées en "+l.getName()+".",false));
					error++;
					if (state!=CRITICAL_ERROR){
						state=INCOMPLETE;
					}
				}
				else{
					ExpTransition e_t=controller.getTransitionMap().get(l);
					if ("".equals(e_t.getStartPhrase()) || e_t.getStartPhrase()==null){
						details_list.add(new Detail("Le message de début d'expérimentation n'a pas été configuré en "+l.getName()+".",false));
						error++;
						if (state!=CRITICAL_ERROR){
							state=INCOMPLETE;
						}
					}
					if ("".equals(e_t.getStartWording()) || e_t.getStartWording()==null){
						details_list.add(new Detail("Le libellé du bouton de début d'expérimentation n'a pas été configuré en "+l.getName()+".",false));
						error++;
						if (state!=CRITICAL_ERROR){
							state=INCOMPLETE;
						}
					}
					if ("".equals(e_t.getNextPhrase()) || e_t.getNextPhrase()==null){
						details_list.add(new Detail("Le message de transition entre les médias n'a pas été configuré en "+l.getName()+".",false));
						error++;
						if (state!=CRITICAL_ERROR){
							state=INCOMPLETE;
						}
					}
					if ("".equals(e_t.getNextWording()) || e_t.getNextWording()==null){
						details_list.add(new Detail("Le libellé du bouton de transition entre les médias n'a pas été configuré en "+l.getName()+".",false));
						error++;
						if (state!=CRITICAL_ERROR){
							state=INCOMPLETE;
						}
					}
					if ("".equals(e_t.getEndPhrase()) || e_t.getEndPhrase()==null){
						details_list.add(new Detail("Le message de fin d'expérimentation n'a pas été configuré en "+l.getName()+".",false));
						error++;
						if (state!=CRITICAL_ERROR){
							state=INCOMPLETE;
						}
					}
					if ("".equals(e_t.getEndWording()) || e_t.getEndWording()==null){
						details_list.add(new Detail("Le libellé du bouton de fin d'expérimentation n'a pas été configuré en "+l.getName()+".",false));
						error++;
						if (state!=CRITICAL_ERROR){
							state=INCOMPLETE;
						}
					}
				}
			}
		}
		
		// When nothing failed, a single "(vide)" row is added so the details area is not blank. It
		// is numbered 1 because error is still at its initial value.
		switch (state) {
		case INCOMPLETE:
			label_result.setText("Le projet est incomplet. Il est déconseillé de démarrer une expérimentation.");
			break;
		case COMPLETE:
			label_result.setText("Le projet ne contient pas d'erreur. Une expérimentation peut démarrer.");
			details_list.add(new Detail("(vide)",false));
			break;
		case CRITICAL_ERROR:
			label_result.setText("Le projet est incomplet et il n'est pas possible de démarrer une expérimentation.");
			break;
		}
		
		// number_width is final only after every row exists, so the shared width hint is applied
		// to all number labels in this separate pass.
		Iterator<Detail> i=details_list.iterator();
		while (i.hasNext()){
			Detail d=i.next();
			d.adjustLabelNumber(number_width);
		}
		// The rows changed the content's natural height, so the content is resized to the current
		// visible width. This local width hides the field of the same name. shell.layout then also
		// rewraps label_result for its new text.
		int width=scroll_details.getClientArea().width;
		composite_details.layout(true, true);
		composite_details.setSize(composite_details.computeSize(width, SWT.DEFAULT));
		shell.layout(true, true);
		
		return state;
	}
	
	/**
	 * One result row: a gray number label and a message label, appended to composite_details in
	 * creation order. The two-column GridLayout places each pair side by side.
	 */
	private class Detail{
		
		private Label label_number;
		private Label label_error;
		private GridData data_number;
		private GridData data_error;
		
		private Detail(
				String message,
				boolean critical_error){
			label_number=new Label(composite_details, SWT.NONE);
			label_error=new Label(composite_details, SWT.WRAP);
			data_number=new GridData(SWT.NONE, SWT.NONE, false, false);
			data_error=new GridData(SWT.FILL, SWT.NONE, true, false);
			label_number.setLayoutData(data_number);
			label_error.setLayoutData(data_error);
			// Shows the current value of error. The caller increments error only after
			// construction, so each row shows its own position.
			label_number.setText(String.valueOf(error));
			label_error.setText(message);
			label_number.setForeground(gray);
			label_number.setBackground(white);
			label_error.setBackground(white);
			// Critical findings are written in red, all others in the default colour.
			if (critical_error){
				label_error.setForeground(red);
			}
			// Packing measures the number label's natural width so that number_width can track the
			// widest one.
			label_number.pack();
			if (label_number.getSize().x>number_width){
				number_width=label_number.getSize().x;
			}		
		}
		
		/**
		 * Only sets the width hint. The new width takes effect when check() lays out
		 * composite_details afterwards.
		 */
		public void adjustLabelNumber(
				int width){
			data_number.widthHint=width;
		}
	}
}
