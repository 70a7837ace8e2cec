/*
 * Runs a Processing sketch that teaches the lever rule on a lead–tin phase diagram. The user picks
 * a point inside a two-phase region, the program finds the tie line through it on a colour-coded
 * map image, and it computes each phase's mass fraction and shows the fractions as weights on a
 * JBox2D lever. Processing's mouse callbacks fan out to the diagram, physics, fraction and button
 * controllers, and draw() renders whichever screen the diagram_open, dialog_open and credits_open
 * flags select. Buttons and the slider report back through handleButtonEvents and
 * handleSliderEvents, which switch screens or push a new percentage into all three controllers.
 * Shared state lives in the static fields of ActivePhases and in the single box2d world that holds
 * every physics body.
 */
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Locale;

import org.jbox2d.collision.shapes.PolygonShape;
import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.Body;
import org.jbox2d.dynamics.BodyDef;
import org.jbox2d.dynamics.BodyType;
import org.jbox2d.dynamics.FixtureDef;
import org.jbox2d.dynamics.joints.RevoluteJoint;
import org.jbox2d.dynamics.joints.RevoluteJointDef;

import processing.core.PApplet;
import processing.core.PFont;
import processing.core.PGraphics;
import processing.core.PImage;

import shiffman.box2d.Box2DProcessing;

/***************************************
 *  Implementa uma animação que mostra como é 
 *  calculada a composição nominal de cada fase
 *  de um diagrama de fases através do estudo da
 *  regra da alvanca. O diagrama explicado é o
 *  diagrama Chumbo-Estanho
 ***************************************/
public class RegraDaAlavanca extends PApplet {

  /**
   * Single physics world wrapper: every RectBody, joint, gravity change and step goes through it,
   * and it converts between screen pixels (y down) and world units (y up).
   */
  Box2DProcessing box2d;
  PhysicsController physics_controller;
  DiagramController diagram_controller;
  FractionController fraction_controller;
  ButtonsController buttons_controller;
  DialogController dialog_controller;
  InitialScreenController initial_screen_controller;

  // Medidas e posições do diagrama de fases
  int diagram_x;
  int diagram_y;
  int diagram_width;
  int diagram_height;

  // Medidas e posições do mundo de física
  int physics_x;
  int physics_y;
  int physics_width;
  int physics_height;

  // Medidas e posições do controle das frações
  int fraction_x;
  int fraction_y;
  int fraction_width;
  int fraction_height;

  // Objeto com as fontes utilizadas na aplicação
  Fonts fonts;

  // Flags gerais do programa
  boolean answer_button_clicked = false;
  /**
   * diagram_open selects the lever animation screen and dialog_open the paged dialog. credits_open
   * marks a dialog opened from the start screen (credits or references), so that closing it
   * returns there rather than to the diagram.
   */
  boolean dialog_open = false;
  boolean diagram_open = false;
  boolean credits_open = false;
  boolean draw_all = false;

  // Imagem de plano de fundo com moldura
  PImage bg_image;

  /**
   * Order matters here: the window size must exist before defineLayout reads width, the layout
   * must be computed before the controllers take their positions, and box2d must be built before
   * PhysicsController calls createWorld on it. Showing the initial buttons last gives the first
   * frame a filled active_buttons array.
   */
  public void setup() {
    // With a width of 1000 pixels, defineLayout gives the physics area 1000 - 550 - 91 - 74 = 285
    // pixels.
    size(1000, 600, JAVA2D);
    frameRate(30);
    frame.setTitle("Animação sobre a regra da alavanca");
    bg_image = loadImage("telas/tela_diagrama.png");
    setIcon();
    fonts = new Fonts();
    // Variáveis de posicionamento na tela
    defineLayout();
    // A pasta data deve conter as imagens que serão exibidas
    box2d = new Box2DProcessing(this);
    // The controllers are built here, but the lever itself is only created on the first
    // drawPhysics call, once shouldCreateLever is seen.
    physics_controller = new PhysicsController(physics_width, physics_height, physics_x, physics_y);
    diagram_controller = new DiagramController(this, diagram_width, diagram_height, diagram_x, diagram_y);
    fraction_controller = new FractionController(fraction_x, fraction_y, fraction_width, fraction_height);
    buttons_controller = new ButtonsController();
    dialog_controller = new DialogController();
    initial_screen_controller = new InitialScreenController();
    buttons_controller.showInitialControls(this);
    addListeners();
  }

  /***************************************
   * Adiciona listenres necessários para a
   * troca do framerate para quando a janela
   * não está em foco
   ***************************************/
  public void addListeners() {
    // Drops the frame rate to one per second while the window is unfocused and restores 30 when
    // focus returns. drawPhysics steps the world once per drawn frame, so the simulation slows
    // down by the same amount.
    frame.addWindowFocusListener(new WindowFocusListener() {

      @Override
      public void windowGainedFocus(WindowEvent arg0) {
        frameRate(30);
      }

      @Override
      public void windowLostFocus(WindowEvent arg0) {
        frameRate(1);
      }
    });
  }

  /***************************************
   * Define o ícone da janela
   ***************************************/
  public void setIcon() {
    // Scales the weight image into a 30x30 off-screen buffer and hands that buffer's AWT image to
    // the window frame as its icon.
    PImage img = loadImage("pesos/peso_alfa_icone.png");
    PGraphics icon = createGraphics(30, 30, JAVA2D);
    icon.beginDraw();
    icon.image(img, 0, 0, 30, 30);
    icon.endDraw();
    frame.setIconImage(icon.image);
  }

  /***************************************
   * Calcula o layout da disposição dos componentes
   * para os tamanhos de tela variáveis
   ***************************************/
  public void defineLayout() {
    // Fixed pixel layout for the 1000x600 window, with the physics and fraction areas stacked to
    // the right of the diagram. Worked values: physics_x = 74 + 550 + 45 = 669, physics_y = 111,
    // physics_width = 285, fraction_y = 111 + 100 + 140 = 351.
    diagram_x = 74;
    diagram_height = 362;
    diagram_y = 80;
    diagram_width = 550;
    physics_width = width - diagram_width - 91 - diagram_x;
    physics_x = diagram_x + diagram_width + 45;
    physics_y = diagram_y + 31;
    physics_height = 100;
    fraction_x = physics_x;
    fraction_y = physics_y + physics_height + 140;
    fraction_width = physics_width;
    fraction_height = 16;
  }

  public void draw() {
    // The framed background is repainted each frame, which wipes everything drawn on the previous
    // frame.
    image(bg_image, 0, 0);
    // Exceções durante o desenho são ignoradas
    try {
      // Only one screen body is drawn per frame. The credits and references dialogs also set
      // dialog_open, so they take the second branch. The start screen is drawn only when no
      // diagram, dialog or credits view is open.
      if (diagram_open) { // Se o diagrama estiver aberto
        diagram_controller.drawDiagram();
        physics_controller.drawPhysics();
        fraction_controller.drawControls();
      } else if (dialog_open) { // Se o dialog estiver aberto
        dialog_controller.drawDialog();
      } else if (!credits_open) { // Se estiver na tela principal
        initial_screen_controller.drawComponents();
      }
      // Buttons are drawn last so they sit on top of whichever screen was painted.
      buttons_controller.draw();// Desenha os botões ativos em todos os casos
    } catch (Exception e) {
    }
  }

  /**
   * The diagram handles the press before the fraction controller does, so
   * diagram_controller.clicked already reflects this click when the answer button's visibility is
   * chosen below. The button press is checked last, and in every screen.
   */
  public void mousePressed() {
    if (!dialog_open) { // Se o dialog não estiver aberto
      diagram_controller.checkMousePress(); // Procura os cliques no diagrama e no mundo de física
      physics_controller.checkMousePress();
      if (diagram_open) { // Se o diagrama estiver aberto
        // Procura e cliques no controle de frações
        fraction_controller.checkMouseOver(mouseX, mouseY);
        fraction_controller.checkMousePress();
        if (diagram_controller.clicked) {
          buttons_controller.answer_button.setVisible(true);
        } else {
          buttons_controller.answer_button.setVisible(false);
        }
      }
    }
    // Procura cliques nos botões ativos
    buttons_controller.checkMousePress();
  }

  public void mouseDragged() {
    // The 5-pixel offset matches the ball image, which is drawn 5 pixels left of the slider's
    // value position (current_x = ball.btn_x + 5).
    if (fraction_controller != null) {
      // Move o slider de acordo com o clique do mouse
      fraction_controller.moveSlider(mouseX - 5);
    }
  }

  public void mouseReleased() {
    // Button callbacks fire on release, so handleButtonEvents runs from here, through
    // CustomButton.mouseRelease.
    buttons_controller.mouseRelease();
    fraction_controller.mouseRelease();
  }

  public void mouseMoved() {
    // Atualiza os botões para mostrar qual está selecionado
    buttons_controller.checkMouseOver(mouseX, mouseY);
    fraction_controller.checkMouseOver(mouseX, mouseY);
  }

  /***************************************
   * Função de callback para quando o slider
   * é arrastado de acordo com o clique do usuário
   * 
   * @param slider - Slider atualmente movido
   ***************************************/
  public void handleSliderEvents(CustomSlider slider) {
    // Every slider move pushes the same percentage from getValueF into the fraction table, the
    // lever masses and the diagram segment. Because total_mass is 100, right_mass equals that
    // percentage. For example, with a target of 37.2 and the slider at 37.0, the difference is
    // 0.2, so applyCorrectAnswer replaces 37.0 with 37.2 and the ball jumps there.
    if (answer_button_clicked) {
      answer_button_clicked = false;
    }
    // Atualiza a porcentagem de fase direita do controle de fraçāo
    fraction_controller.changeRightPhasePercentage(slider.getValueF());
    // Altera as massas corretas no mundo do programa de física
    physics_controller.updateMasses(slider.getValueF());
    // Atualiza o gráfico que mostra qual é a parte das fases
    diagram_controller.updateRightPhasePercentage(slider.getValueF());
    // A right mass of exactly zero (slider at its left end) never snaps. Both branches below use
    // the same 0.4 tolerance.
    if (physics_controller.physics.right_mass != 0) {
      // Aplica a resposta correta quando a massa está próxima do valor esperado
      if (ActivePhases.correct_right_phase <= 2 && Math.abs(physics_controller.physics.right_mass - ActivePhases.correct_right_phase) <= 0.4f) {
        applyCorrectAnswer();
      } else if (Math.abs(physics_controller.physics.right_mass - ActivePhases.correct_right_phase) <= 0.4f) {
        applyCorrectAnswer();
      }
    }
  }

  /***************************************
   * Função de callback para clicar em um botão
   * 
   * @param button - Botão atualmente clicado
   ***************************************/
  public void handleButtonEvents(CustomButton button) {
    // Buttons are matched by identity against the controller's fields, so a button whose field a
    // dispose call has nulled can no longer match. The callback arrives after a press on a
    // visible, hovered button; the release position is not checked.
    if (button == buttons_controller.animation_button) { // Se o botão é o que leva para a tela de animação
      // Obtem as coordenadas de acordo com o layout da tela
      int x = diagram_controller.x;
      // Places the diagram buttons 80 pixels below the bottom edge of the map image.
      int y = diagram_controller.y + diagram_controller.diagram_map.height + 80;
      // The initial buttons are disposed, not just hidden, so a later showInitialControls reloads
      // them from their image files.
      buttons_controller.hideInitialControls();
      buttons_controller.disposeInitialControls();
      buttons_controller.showDiagramControls(this, x, y); // Cria os botões da tela do diagrama
      // The answer button stays hidden until a point on the diagram has been chosen.
      buttons_controller.answer_button.setVisible(false);
      diagram_open = true;
      // When returning to a diagram whose point is still selected, this restores the answer button
      // and the slider.
      if (diagram_controller.clicked) {
        buttons_controller.answer_button.setVisible(true);
        fraction_controller.showControls(this);
      }
    } else if (button == buttons_controller.credits_button) { // Se o botão para a tela de créditos
      // Tells openDialog and closeDialog that this dialog belongs to the start screen.
      credits_open = true;
      dialog_controller.openDialog(DialogController.CREDITS_MODE); // Abre a tela de diálogo com os créditos
      openDialog();
    } else if (button == buttons_controller.references_button) { // Botão de abertura das referências bibliográficas
      credits_open = true;
      dialog_controller.openDialog(DialogController.REFERENCES_MODE);
      openDialog();
    } else if (button == buttons_controller.back_button_diagram) { // Botão de volta a partir da tela de animação
      // The diagram buttons are only hidden, so the next showDiagramControls reuses them and
      // ignores its coordinates. The diagram selection and the lever are kept.
      buttons_controller.hideDiagramControls();
      fraction_controller.hideControls();
      frame.setTitle("Animação sobre a regra da alavanca");
      diagram_open = false;
      buttons_controller.showInitialControls(this); // Volta para a tela principal, voltando também os botões a seus estados originais
    } else if (button == buttons_controller.answer_button) { // Botão para ver a resposta correta
      applyCorrectAnswer();
      answer_button_clicked = true;
    } else if (button == buttons_controller.help_button) { // Botão para abrir a tela de ajuda
      dialog_controller.openDialog(DialogController.HELP_MODE);
      openDialog();
    } else if (button == buttons_controller.explanation_button) { // Botão para abrir a tela da explicação básica para usar o programa
      dialog_controller.openDialog(DialogController.EXPLANATION_MODE);
      openDialog();
    } else if (button == buttons_controller.next_button) { // Botão de avanço da página do diálogo
      // Hides next on the last page and shows previous on any page after the first. With three
      // images, going from page 1 to page 2 hides next, because 2 equals length - 1.
      dialog_controller.nextPage();
      if (dialog_controller.current_page == dialog_controller.dialog_images.length - 1) {
        buttons_controller.next_button.setVisible(false);
      }
      if (dialog_controller.current_page != 0) {
        buttons_controller.previous_button.setVisible(true);
      }
    } else if (button == buttons_controller.previous_button) { // Botão de retorno das página do diálogo
      // This mirrors the next-button case: previous is hidden on page 0, and next comes back on
      // any page before the last.
      dialog_controller.previousPage();
      if (dialog_controller.current_page == 0) {
        buttons_controller.previous_button.setVisible(false);
      }
      if (dialog_controller.current_page != dialog_controller.dialog_images.length - 1) {
        buttons_controller.next_button.setVisible(true);
      }
    } else if (button == buttons_controller.back_button_dialog) { // Botão de fechar o diálogo
      // Disposing the three dialog buttons makes the next showDialogControls recreate them, since
      // it builds the buttons only when all three are null.
      closeDialog();
      buttons_controller.disposeDialogControls();
    }
  }

  /***************************************
   * Abre a tela de diálogo
   ***************************************/
  public void openDialog() {
    // Requires dialog_controller.openDialog to have loaded the images first, because this method
    // reads dialog_images.length. Help and explanation dialogs come from the diagram, so they hide
    // the diagram buttons and the slider. Credits and references come from the start screen, so
    // they hide the initial buttons instead. Previous is hidden because a dialog opens on page 0.
    dialog_open = true;
    diagram_open = false;
    if (!credits_open) {
      buttons_controller.hideDiagramControls();
      buttons_controller.showDialogControls(this); // Exibe os botões para a tela de diálogo
      // Dependendo do modo (ajuda ou explicação) a visibilidade ou o texto da barra de título são alterados
      if (dialog_controller.dialog_images.length == 1) {
        buttons_controller.next_button.setVisible(false);
      }
      fraction_controller.hideControls();
      buttons_controller.previous_button.setVisible(false);
      if (dialog_controller.current_mode == DialogController.HELP_MODE) {
        frame.setTitle("Animação sobre a regra da alavanca - Ajuda");
      } else if (dialog_controller.current_mode == DialogController.EXPLANATION_MODE) {
        frame.setTitle("Animação sobre a regra da alavanca - Explicação");
      }
    } else {
      buttons_controller.hideInitialControls();
      buttons_controller.showDialogControls(this); // Exibe os botões para a tela de diálogo
      if (dialog_controller.dialog_images.length == 1) {
        buttons_controller.next_button.setVisible(false);
      }
      buttons_controller.previous_button.setVisible(false);
      if (dialog_controller.current_mode == DialogController.CREDITS_MODE) {
        frame.setTitle("Animação sobre a regra da alavanca - Créditos");
      } else if (dialog_controller.current_mode == DialogController.REFERENCES_MODE) {
        frame.setTitle("Animação sobre a regra da alavanca - Referências bibliográficas");
      }     
    }
  }

  /***************************************
   * Fecha a tela de diálogo
   ***************************************/
  public void closeDialog() {
    // Returns to whichever screen opened the dialog and resets it to page 0. It then drops every
    // loaded page image and leaves dialog_images null, so the images must be loaded again by
    // DialogController.openDialog before the next drawDialog.
    if (!credits_open) {
      dialog_open = false;
      diagram_open = true;
      buttons_controller.hideDialogControls();
      if (diagram_controller.clicked) { // Se já estiver clicado e escolhido uma fase, reexibe os componentes
        buttons_controller.showDiagramControls(this, 0, 0); // Os botões já existem, então as coordenadas zero não são usadas
        fraction_controller.showControls(this);
      } else {
        buttons_controller.showDiagramControls(this, 0, 0);
        buttons_controller.answer_button.setVisible(false);
      }
      // Resetting the page here means the next dialog starts on its first page; openDialog hides
      // previous on the same assumption.
      dialog_controller.current_page = 0;
      frame.setTitle("Animação sobre a regra da alavanca");
    } else {
      dialog_open = false;
      credits_open = false;
      buttons_controller.hideDialogControls();
      buttons_controller.showInitialControls(this); // Exibe novamente a tela principal
      dialog_controller.current_page = 0;
      frame.setTitle("Animação sobre a regra da alavanca");
    }
    for (int i = 0; i < dialog_controller.dialog_images.length; i++) {
      dialog_controller.dialog_images[i] = null; // Desaloca o array de PImages para liberar memória RAM
    }
    dialog_controller.dialog_images = null;
    System.gc();
  }

  /***************************************
   * Aplica a resposta correta do problema
   ***************************************/
  public void applyCorrectAnswer() {
    // Sends ActivePhases.correct_right_phase through the same three updates as a slider move. It
    // then moves the ball with setValueF, which does not call handleSliderEvents. The lever is
    // rebuilt on the next drawPhysics, so the new bar starts at angle zero.
    physics_controller.updateMasses(ActivePhases.correct_right_phase);
    diagram_controller.updateRightPhasePercentage(ActivePhases.correct_right_phase);
    fraction_controller.changeRightPhasePercentage(ActivePhases.correct_right_phase);
    fraction_controller.mass_slider.setValueF((float) ActivePhases.correct_right_phase);
    physics_controller.shouldCreateLever = true; // Sinaliza que a alavanca deve ser recriada
  }

  /**************************************************
   * Criado para encapsular uma simples abstração de
   * uma barra retangular de altura e
   * largura definidos pelo usuário e densidade
   * 0.005f
   **************************************************/
  class Bar {
    public final static float BAR_DENSITY = 0.005f;
    RectBody rect_bar;
    float bar_width, bar_height;
    float lever_length;

    /**
     * The Box2D box is lever_size long, which is the span between the two force points, while
     * display draws bar_width. With the default layout the body is 205 pixels long and the drawn
     * rectangle 265.
     */
    Bar(float lever_size, float bar_width, float bar_height, float center_x, float center_y) {
      this.bar_width = bar_width;
      this.lever_length = lever_size;
      this.bar_height = bar_height;
      // coordPixelsToWorld turns the screen position (y down) into world units (y up) before the
      // body is created.
      Vec2 center = box2d.coordPixelsToWorld(center_x, center_y);

      rect_bar = new RectBody(this.lever_length, this.bar_height, BAR_DENSITY, center, BodyType.DYNAMIC);
    }

    /***************************************
     * Retorna o Body do jbox2d associado à barra
     ***************************************/
    public Body getBody() {
      return rect_bar.body;
    }

    /***************************************
     * Desenha em si o retângulo que representa a barra da alavanca, na posição e
     * rotação calculadas pelo jbox2d
     ***************************************/
    public void display() {
      // The rotation is negated because Box2D measures angles counter-clockwise with y up, while
      // Processing's y axis points down. The 2-pixel x offset matches the one used by Base.display
      // and by the axis dot drawn in drawPhysics.
      Vec2 pos = rect_bar.getBodyCenter();
      float rotation_angle = rect_bar.body.getAngle();

      rectMode(CENTER);
      pushMatrix();
      translate(pos.x, pos.y);
      rotate(-rotation_angle);
      fill(180);
      stroke(0);
      strokeWeight(1);
      rect(2, 0, bar_width, bar_height);
      popMatrix();
    }
  }

  /*****************************************************
   * Classe que representa o suporte da alavanca, desenhado como um triângulo equilátero
   * com o vértice superior no eixo fixo
   *****************************************************/
  class Base {
    public final static float AXIS_WIDTH = 6.0f;
    public final static float AXIS_HEIGHT = 6.0f;
    public final static float AXIS_DENSITY = 1.0f;
    RectBody axis;
    float base_length;
    Vec2 center;

    /**
     * The static 6x6 axis body is the pivot that Lever's revolute joint attaches to. The triangle
     * drawn by display has no physical body.
     */
    Base(float base_length, float center_x, float center_y) {
      this.base_length = base_length;
      axis = new RectBody(AXIS_WIDTH, AXIS_HEIGHT, AXIS_DENSITY, box2d.coordPixelsToWorld(center_x, center_y), BodyType.STATIC);
      center = axis.getBodyCenter();
    }

    /**
     * Draws an equilateral triangle with its apex on the axis, so its height is base_length *
     * sin(60°). With base_length 20, the base sits about 17.3 pixels below the apex. The ground
     * line and its tick marks are placed by small fixed offsets from the triangle's lower corners.
     */
    public void display() {
      float center_x = center.x + 2;
      double anguloBase = Math.PI / 3;
      float ySupTr = center.y;
      float baseY = ySupTr + (float) (base_length * Math.sin(anguloBase));
      float xInfTrE = center_x - (base_length / 2);
      float xInfTrD = center_x + (base_length / 2);
      fill(color(0xFF800000));
      noStroke();
      triangle(center_x, ySupTr, xInfTrE, baseY, xInfTrD, baseY);
      strokeWeight(1);
      stroke(0);
      line(xInfTrE - 7, baseY, xInfTrD + 6, baseY);
      line(xInfTrE - 6, baseY + 1, xInfTrE - 7, baseY + 2);
      line(xInfTrE - 4, baseY + 1, xInfTrE - 5, baseY + 2);
      line(xInfTrD + 6, baseY + 1, xInfTrD + 5, baseY + 2);
      line(xInfTrD + 4, baseY + 1, xInfTrD + 3, baseY + 2);
    }

    public Body getBody() {
      return axis.body;
    }
  }

  /**
   * Owns three button groups (initial, diagram and dialog) and the active_buttons array that draw
   * and the mouse handlers walk. The last show call decides which group is active. Groups are
   * created on first show and then reused by toggling visibility. A dispose call nulls them so
   * that they are recreated.
   */
  public class ButtonsController {

    CustomButton[] active_buttons;
    CustomButton answer_button;
    CustomButton explanation_button;
    CustomButton help_button;
    CustomButton back_button_diagram;
    CustomButton next_button;
    CustomButton previous_button;
    CustomButton back_button_dialog;
    CustomButton animation_button;
    CustomButton credits_button;
    CustomButton references_button;

    /**
     * An exception from any button ends the loop for this call and is discarded; the other three
     * handlers below do the same.
     */
    public void draw() {
      if (active_buttons != null) {
        try {
          for (int i = 0; i < active_buttons.length; i++) {
            active_buttons[i].draw();
          }
        } catch (Exception e) {
        }
      }
    }

    public void checkMouseOver(int mouseX, int mouseY) {
      if (active_buttons != null) {
        try {
          for (int i = 0; i < active_buttons.length; i++) {
            active_buttons[i].checkMouseOver(mouseX, mouseY);
          }
        } catch (Exception e) {
        }
      }
    }

    public void checkMousePress() {
      if (active_buttons != null) {
        try {
          for (int i = 0; i < active_buttons.length; i++) {
            active_buttons[i].checkMousePress();
          }
        } catch (Exception e) {
        }
      }
    }

    public void mouseRelease() {
      if (active_buttons != null) {
        try {
          for (int i = 0; i < active_buttons.length; i++) {
            active_buttons[i].mouseRelease();
          }
        } catch (Exception e) {
        }
      }
    }

    public void showDiagramControls(RegraDaAlavanca parent, int x, int y) {
      // The buttons are built only when all four are null, and only then are x and y used, which
      // is why closeDialog can pass 0, 0. They are laid out 145 pixels apart: x, x+145, x+290 and
      // x+435.
      if (answer_button == null && help_button == null && back_button_diagram == null && explanation_button == null) {
        String[] info = { "botoes/botao_voltar_normal.png", "botoes/botao_voltar_hover.png", "botoes/botao_voltar_click.png" };
        back_button_diagram = new CustomButton(parent, x, y, info);
        info = new String[] { "botoes/botao_ajuda_normal.png", "botoes/botao_ajuda_hover.png", "botoes/botao_ajuda_click.png" };
        help_button = new CustomButton(parent, x + 145, y, info);
        info = new String[] { "botoes/botao_explicacao_normal.png", "botoes/botao_explicacao_hover.png", "botoes/botao_explicacao_click.png" };
        explanation_button = new CustomButton(parent, x + 290, y, info);
        info = new String[] { "botoes/botao_resposta_normal.png", "botoes/botao_resposta_hover.png", "botoes/botao_resposta_click.png" };
        answer_button = new CustomButton(parent, x + 435, y, info);
      } else {
        // This makes all four visible again, including the answer button; callers hide that button
        // afterwards when no point is selected.
        answer_button.setVisible(true);
        help_button.setVisible(true);
        back_button_diagram.setVisible(true);
        explanation_button.setVisible(true);
      }
      // Buttons hidden by callers stay in the array, but draw, hover and press all ignore
      // invisible buttons.
      active_buttons = new CustomButton[] { answer_button, help_button, back_button_diagram, explanation_button };
      // Hover is checked at once with the current PApplet mouse position, so a button already
      // under the cursor shows its hover image without waiting for the mouse to move.
      checkMouseOver(mouseX, mouseY);
    }

    public void hideDiagramControls() {
      if (answer_button != null && help_button != null && back_button_diagram != null && explanation_button != null) {
        answer_button.setVisible(false);
        help_button.setVisible(false);
        back_button_diagram.setVisible(false);
        explanation_button.setVisible(false);
      }
    }

    /**
     * Runs only when all four buttons exist; it drops their images and nulls the fields so the
     * next showDiagramControls rebuilds them.
     */
    public void disposeDiagramControls() {
      if (answer_button != null && help_button != null && back_button_diagram != null && explanation_button != null) {
        answer_button.dispose();
        answer_button = null;
        help_button.dispose();
        help_button = null;
        back_button_diagram.dispose();
        back_button_diagram = null;
        explanation_button.dispose();
        explanation_button = null;
      }
    }

    /**
     * Dialog buttons use fixed positions on a row at y 544, so the coordinates are not taken from
     * the layout.
     */
    public void showDialogControls(RegraDaAlavanca parent) {
      if (next_button == null && previous_button == null && back_button_dialog == null) {
        String[] info = { "botoes/botao_voltar_normal.png", "botoes/botao_voltar_hover.png", "botoes/botao_voltar_click.png" };
        back_button_dialog = new CustomButton(parent, 30, 544, info);
        info = new String[] { "botoes/botao_next_normal.png", "botoes/botao_next_hover.png", "botoes/botao_next_click.png" };
        next_button = new CustomButton(parent, 525, 544, info);
        info = new String[] { "botoes/botao_previous_normal.png", "botoes/botao_previous_hover.png", "botoes/botao_previous_click.png" };
        previous_button = new CustomButton(parent, 415, 544, info);
      } else {
        next_button.setVisible(true);
        previous_button.setVisible(true);
        back_button_dialog.setVisible(true);
      }
      active_buttons = new CustomButton[] { next_button, previous_button, back_button_dialog };
      checkMouseOver(mouseX, mouseY);
    }

    public void hideDialogControls() {
      if (next_button != null && previous_button != null && back_button_dialog != null) {
        next_button.setVisible(false);
        previous_button.setVisible(false);
        back_button_dialog.setVisible(false);
      }
    }

    public void disposeDialogControls() {
      if (next_button != null && previous_button != null && back_button_dialog != null) {
        next_button.dispose();
        next_button = null;
        previous_button.dispose();
        previous_button = null;
        back_button_dialog.dispose();
        back_button_dialog = null;
      }
    }

    /**
     * Builds the group when both the animation and credits buttons are null; otherwise it shows
     * the existing three again. The buttons sit at x 169, 441 and 713 on y 467.
     */
    public void showInitialControls(RegraDaAlavanca parent) {
      if (animation_button == null && credits_button == null) {
        String[] info = { "botoes/botao_creditos_normal.png", "botoes/botao_creditos_hover.png",
            "botoes/botao_creditos_click.png" };
        credits_button = new CustomButton(parent, 441, 467, info);
        info = new String[] { "botoes/botao_animacao_normal.png", "botoes/botao_animacao_hover.png", "botoes/botao_animacao_click.png" };
        animation_button = new CustomButton(parent, 169, 467, info);
        info = new String[] { "botoes/botao_referencias_normal.png", "botoes/botao_referencias_hover.png", "botoes/botao_referencias_click.png" };
        references_button = new CustomButton(parent, 713, 467, info);
      } else {
        references_button.setVisible(true);
        credits_button.setVisible(true);
        animation_button.setVisible(true);
      }
      active_buttons = new CustomButton[] { credits_button, animation_button, references_button };
      checkMouseOver(mouseX, mouseY);
    }

    public void hideInitialControls() {
      if (credits_button != null && animation_button != null && references_button != null) {
        credits_button.setVisible(false);
        animation_button.setVisible(false);
        references_button.setVisible(false);
      }
    }

    public void disposeInitialControls() {
      if (credits_button != null && animation_button != null && references_button != null) {
        credits_button.dispose();
        credits_button = null;
        animation_button.dispose();
        animation_button = null;
        references_button.dispose();
        references_button = null;
      }
    }

  }

  /**
   * Image button with three states. A press is armed only while the button is visible and hovered,
   * and the click callback fires on release. Its hit area is the size of the normal image.
   */
  public class CustomButton {
    public boolean mouse_over = false;
    public boolean mouse_press = false;
    public boolean visible = false;
    public int btn_x, btn_y;
    public PImage normal_image, over_image, click_image;
    public RegraDaAlavanca parent;

    public CustomButton(RegraDaAlavanca parent, int x, int y, String[] arq_info) {
      setX(x);
      setY(y);
      this.parent = parent;
      // The hover and click images are optional: draw falls back to the normal image when they are
      // null.
      if (arq_info.length > 0) {
        normal_image = loadImage(arq_info[0]);
      }
      if (arq_info.length > 1) {
        over_image = loadImage(arq_info[1]);
      }
      if (arq_info.length > 2) {
        click_image = loadImage(arq_info[2]);
      }
      this.visible = true;
    }

    public void draw() {
      if (visible) {
        if (mouse_press && click_image != null) {
          image(click_image, btn_x, btn_y);
        } else if (mouse_over && over_image != null) {
          image(over_image, btn_x, btn_y);
        } else {
          image(normal_image, btn_x, btn_y);
        }
      }
    }

    public void setVisible(boolean visible) {
      this.visible = visible;
    }

    public boolean isVisible() {
      return this.visible;
    }

    public void setX(int x) {
      this.btn_x = x;
    }

    public int getX() {
      return this.btn_x;
    }

    public void setY(int y) {
      this.btn_y = y;
    }

    public int getY() {
      return this.btn_y;
    }

    public void checkMouseOver(int mouseX, int mouseY) {
      if (visible) {
        // The bounds are inclusive, so a button at x 169 with a 100-pixel-wide normal image reacts
        // for mouse x from 169 to 269. An invisible button never reports hover, which in turn
        // blocks checkMousePress.
        if (mouseX >= btn_x && mouseX <= btn_x + normal_image.width && mouseY >= btn_y && mouseY <= btn_y + normal_image.height) {
          mouse_over = true;
        } else {
          mouse_over = false;
        }
      } else {
        mouse_over = false;
      }
    }

    public void checkMousePress() {
      if (visible && mouse_over) {
        mouse_press = true;
      }
    }

    /**
     * Fires even if the pointer has left the button since the press; mouse_press is cleared first
     * so that one press gives exactly one callback.
     */
    public void mouseRelease() {
      if (mouse_press) {
        mouse_press = false;
        parent.handleButtonEvents(this);
      }
    }

    /**
     * Drops only the image references; the button object still exists until the controller nulls
     * its field.
     */
    public void dispose() {
      normal_image = null;
      over_image = null;
      click_image = null;
    }
  }

  /**
   * Horizontal slider that maps the ball position to 0–100 percent. The travel runs from initial_x
   * = x + 7 to final_x = x + image width - 8, and the ball image is drawn 5 pixels left of
   * current_x.
   */
  public class CustomSlider {

    public boolean visible = false;

    // Varíaveis de controle do slider
    float value_f = 0; // Variável de controle da porcentagem

    // Variáveis de controle mecânicas
    float current_x;
    float initial_x, final_x, y;

    // Imagens
    PImage bg_image;

    // Botões
    CustomButton ball, bar;

    public CustomSlider(RegraDaAlavanca parent, int x, int y) {
      bg_image = loadImage("slider/bg_image.png");
      initial_x = x + 7;
      final_x = x + bg_image.width - 8;
      current_x = initial_x;
      this.y = y;
      String[] arq_info = { "slider/bg_image.png" };
      // The track is a button made from the background image, so its hover box covers the whole
      // track and a press or drag anywhere on it moves the ball, not only on the ball.
      bar = new CustomButton(parent, x, y, arq_info);
      arq_info = new String[] { "slider/ball_normal.png", "slider/ball_hover.png" };
      ball = new CustomButton(parent, (int) current_x - 5, y + 3, arq_info);
    }

    // Método para desenhar o slider
    public void draw() {
      if (visible) {
        image(bg_image, initial_x - 7, y);
        ball.draw();
      }
    }

    /***************************************
     * Transforma a posição da barrinha para um valor percentual
     * 
     * @return - Valor percentual da posição da bola
     ***************************************/
    public float getValueF() { // Retorna o valor do slider relativo ao intervalo de acordo com a posição da bola
      // The value is computed from current_x, not from value_f. With x 669 and a 200-pixel track
      // image, initial_x is 676 and final_x is 861; a current_x of 768.5 gives 100 * 92.5 / 185 =
      // 50.
      return 100.0f * (current_x - initial_x) / (final_x - initial_x);
    }

    /***************************************
     * Define o valor percentual do slider
     * 
     * @param value_f - Novo valor do slider
     ***************************************/
    public void setValueF(float value_f) {
      // This is the inverse mapping of getValueF. current_x keeps the exact value while the ball's
      // drawn x is truncated to an int. No callback fires.
      this.value_f = value_f; // Define o valor float de acordo com o intervalo
      current_x = initial_x + (final_x - initial_x) * (this.value_f / 100.0f);
      ball.btn_x = (int) (current_x - 5);
    }

    public void setVisible(boolean visible) {
      this.visible = visible;
    }

    public boolean isVisible() {
      return this.visible;
    }

    /***************************************
     * Move a barrinha do slider
     * 
     * @param x - Coordenada x em que o mouse se encontra
     ***************************************/
    public void moveSlider(int x) {
      // Acts only while the ball or the track is hovered and the slider is visible. The argument
      // is mouseX - 5, so after the clamps current_x equals the mouse x, or the exact ends.
      // Example: mouseX 700 with initial_x 676 gives btn_x 695, current_x 700 and a value of about
      // 13.0. mouseX 670 clamps btn_x to 671, giving current_x 676 and a value of 0.
      if (ball.mouse_over || bar.mouse_over) {
        if (visible) {
          if (x + 7 > initial_x && x + 7 < final_x) {
            ball.btn_x = x;
          }
          if (x + 7 <= initial_x) {
            ball.btn_x = (int) initial_x - 5;
          }
          if (x + 7 >= final_x) {
            ball.btn_x = (int) (final_x - 5);
          }
          current_x = ball.btn_x + 5;
          // Executar alguma ação ao mover - callback
          handleSliderEvents(this);
        }
      }
    }
  }

  /***************************************
   * Controla todos os métodos de desenho e lógica do diagrama
   ***************************************/
  class DiagramController {

    /**
     * Handles the phase diagram. It draws the picture, and it uses a second, colour-coded map
     * image with the same layout to find which region the cursor is in and where the tie line
     * through that point meets the region borders.
     */
    public RegraDaAlavanca parent;

    public final static int ALFA = 51;
    public final static int BETA = 51;
    public final static int LIQUID = 51;

    /**
     * color(LINHA) is the grey-0 colour that the map uses for region borders; the row scans in
     * drawDiagram stop at it.
     */
    public final static int LINHA = 0;

    // Cores dos segmentos e informações do mapa do diagrama
    int verde, verde_limao, azul;
    int pos_x_start, pos_y_start, pos_x_end, pos_y_end;
    int point_x, point_y;
    int diagram_width;
    int diagram_height;
    int x;
    int y;
    double left_composition;
    double mid_composition;
    double right_composition;
    int mouse_x;
    int mouse_y;
    boolean mouse_over;
    boolean clicked;
    PImage diagram_img;
    PImage diagram_map;
    float right_phase_percentage;
    int last_milli;

    public DiagramController(RegraDaAlavanca parent, int diagram_width, int diagram_height, int x, int y) {
      verde = color(45, 178, 0);
      verde_limao = color(167, 192, 23);
      azul = color(0, 32, 154);
      // The -1 values mean "nothing yet": no cursor position, no right-phase percentage, and no
      // tie line to draw while pos_x_start is -1.
      mouse_x = mouse_y = -1;
      mouse_over = clicked = false;
      right_phase_percentage = -1;
      last_milli = 0;
      this.parent = parent;
      this.diagram_width = diagram_width;
      this.diagram_height = diagram_height;
      this.x = x + 2;
      this.y = y + 2;
      diagram_img = loadImage("diagramas/diagrama_sem_textos.png");
      diagram_map = loadImage("diagramas/diagrama_regioes_separadas.png");
      pos_x_start = -1;
    }

    /**
     * While no point is fixed, each frame reads the map pixel under the cursor. If that pixel is
     * one of the three two-phase colours, it scans the same pixel row for the nearest border on
     * each side and recomputes the compositions. After a click, the last segment stays frozen and
     * is drawn together with its percentage labels.
     */
    public void drawDiagram() {
      image(diagram_img, x, y);
      drawStrings();
      updateMousePosition();
      if (mouse_over && !clicked) {
        stroke(0);
        strokeWeight(1);
        // Turns the cursor position into a pixels[] index. For a map 550 wide and a cursor at
        // (100, 20), pos is 11100, pos_start is 11000 (the row start) and pos_end is 11550 (the
        // start of the next row).
        int pos = diagram_map.width * mouse_y + mouse_x;
        int pos_start = pos - mouse_x;
        int pos_end = pos_start + diagram_map.width;
        diagram_map.loadPixels();
        int color = diagram_map.pixels[pos];
        // Cores das regiões bifásicas no mapa do diagrama
        if (color == color(51, 0, 51) || color == color(51, 51, 0) || color == color(0, 51, 51)) {
          // The left scan starts at the cursor pixel itself; if it finds no border, pos_start
          // stays at the row start, which is x 0.
          for (int i = pos; i >= pos_start; i--) {
            if (diagram_map.pixels[i] == color(LINHA)) {
              pos_start = i;
              break;
            }
          }
          for (int i = pos + 1; i <= pos_end; i++) {
            if (diagram_map.pixels[i] == color(LINHA)) {
              pos_end = i;
              break;
            }
          }
          diagram_map.updatePixels();
          // Converts the two border indices back to x and y on the map; both lie on the cursor's
          // row, so pos_y_start is the segment's height.
          pos_x_start = pos_start % diagram_map.width;
          pos_y_start = pos_start / diagram_map.width;
          pos_x_end = pos_end % diagram_map.width;
          pos_y_end = pos_end / diagram_map.width;
          calculateCompositions(pos_x_start, mouse_x, pos_x_end);
          point_x = mouse_x;
          point_y = mouse_y;
        } else {
          pos_x_start = -1;
        }
      }
      if (pos_x_start != -1) {
        fill(0);
        stroke(0);
        strokeWeight(3);
        float segment_y = y + pos_y_start;
        float segment_width = pos_x_end - pos_x_start;
        float point_x1 = x + pos_x_start;
        // The split point moves right as the right-phase percentage grows. For a segment from 100
        // to 300 at 25%, the split sits 50 pixels right of the left end.
        float point_x2 = point_x1 + segment_width * right_phase_percentage / 100.0f;
        float point_x3 = x + pos_x_end;
        if (ActivePhases.left_phase == "α") {
          if (ActivePhases.right_phase == "L") {
            stroke(verde);
          } else {
            stroke(verde_limao);
          }
          line(point_x1, segment_y, point_x2, segment_y);
          // At 100% the second piece would have zero length, so it is skipped.
          if (right_phase_percentage != 100) {
            stroke(azul);
            line(point_x2, segment_y, point_x3, segment_y);
          }
        } else if (ActivePhases.left_phase == "L") {
          stroke(verde_limao);
          line(point_x1, segment_y, point_x2, segment_y);
          if (right_phase_percentage != 100) {
            stroke(verde);
            line(point_x2, segment_y, point_x3, segment_y);
          }
        } else {
          line(point_x1, segment_y, point_x3, segment_y);
        }
        strokeWeight(1);
        stroke(color(0));
        ellipseMode(CENTER);
        ellipse(x + point_x, y + point_y, 4, 4);
        if (clicked) {
          drawPercentages();
        }
      }
    }

    /***************************************
     * Calcula as composições de acordo com a posição atual do cursor
     * 
     * @param pos_x_start - Posição inicial em x do segmento
     * @param mouse_x - Posição em x do mouse
     * @param pos_x_end - Posição final em x do segmento
     ***************************************/
    public void calculateCompositions(double pos_x_start, double mouse_x, double pos_x_end) {
      // Each composition is the pixel x over the map width, as a percentage rounded to one decimal
      // place. The lever rule then gives left = (right - mid) * 100 / (right - left). Example: a
      // map 550 wide with borders at 110 and 440 and the point at 330 gives 20.0, 60.0 and 80.0,
      // so the left phase is 33.3% and the right 66.7%.
      double img_width = diagram_map.width;
      left_composition = (Math.round((pos_x_start / img_width) * 1000)) / 10.0;
      mid_composition = (Math.round((mouse_x / img_width) * 1000)) / 10.0;
      right_composition = (Math.round((pos_x_end / img_width) * 1000)) / 10.0;
      ActivePhases.correct_left_phase = ((right_composition - mid_composition) * 100) / (right_composition - left_composition);
      ActivePhases.correct_right_phase = 100 - ActivePhases.correct_left_phase;
    }

    /***************************************
     * Checa se o mouse foi pressionado
     ***************************************/
    public void checkMousePress() {
      // Reads diagram_map.pixels without calling loadPixels, so it relies on drawDiagram having
      // loaded them on an earlier frame. Presses within 50 ms of the previous press are ignored.
      // last_milli is updated on every press over the diagram, including ignored ones, so a rapid
      // burst keeps being ignored.
      if (mouse_over) {
        int pos = diagram_map.width * mouse_y + mouse_x;
        int color = diagram_map.pixels[pos];
        // Evita marcar e desmarcar logo em seguida
        if (millis() - last_milli > 50) {
          if (color == color(51, 0, 51) || color == color(51, 51, 0) || color == color(0, 51, 51)) {
            clicked = !clicked;
            if (clicked) {
              // Each of the three two-phase colours maps to one pair of phases, and the pair
              // chosen here drives the colours, the weight images and the labels elsewhere.
              if (color == color(51, 0, 51)) {
                ActivePhases.left_phase = "L";
                ActivePhases.right_phase = "β";
              } else if (color == color(51, 51, 0)) {
                ActivePhases.left_phase = "α";
                ActivePhases.right_phase = "L";
              } else {
                ActivePhases.left_phase = "α";
                ActivePhases.right_phase = "β";
              }
              // On selection the slider appears, and the masses are set from the slider's current
              // percentage. The pivot is then moved to the point's relative place on the tie line,
              // using the segment found on the last drawn frame.
              fraction_controller.showControls(parent);
              float segment_width = pos_x_end - pos_x_start;
              // Zero makes the whole segment be drawn in its second colour until the slider moves.
              right_phase_percentage = 0;
              physics_controller.updateMasses(fraction_controller.right_phase_percentage);
              physics_controller.updateAxisX(segment_width, pos_x_start, point_x);
            } else {
              // Deselecting puts the lever back at its centre with zero masses, moves the slider
              // to 0, clears the phases, and schedules a rebuild.
              physics_controller.setInitialLeverConditions();
              fraction_controller.restartConditions();
              physics_controller.shouldCreateLever = true;
            }
          } else {
            // A press on any map colour other than the two-phase ones clears the selection in the
            // same way and also hides the slider.
            if (clicked) {
              clicked = false;
            }
            fraction_controller.hideControls();
            physics_controller.setInitialLeverConditions();
            fraction_controller.restartConditions();
            physics_controller.shouldCreateLever = true;
          }
        }
        last_milli = millis();
      }
    }

    /***************************************
     * Desenha as linhas pontilhadas e os valores de cada composição indicada
     ***************************************/
    public void drawPercentages() {
      // When the left border is at composition 0, the middle label shows correct_right_phase / 100
      // instead of the cursor's composition.
      if (left_composition < 0.001f) {
        mid_composition = ActivePhases.correct_right_phase / 100.0f;
      }
      float text_1_x = pos_x_start + x, text_2_x = point_x + x, text_3_x = pos_x_end + x;
      float text_y = point_y + 60, text_mid_y = text_y;
      // Avoids overlapping labels. If the point is within 40 pixels of either end, the middle
      // label drops 51 pixels; if the whole segment is narrower than 40 pixels, the left label
      // moves 35 pixels further left.
      if (text_2_x - text_1_x < 40 || text_3_x - text_2_x < 40) {
        text_mid_y += 51;
      }
      if (text_3_x - text_1_x < 40) {
        text_1_x -= 35;
      }
      drawDashedLines(pos_x_start + x, point_y + y);
      drawDashedLines(point_x + x, point_y + y);
      drawDashedLines(pos_x_end + x, point_y + y);
      fill(color(240, 240, 240));
      stroke(1);
      strokeWeight(2);
      rectMode(CORNER);
      rect(text_1_x - 20, text_y - 15, 40, 18);
      rect(text_2_x - 20, text_mid_y - 15, 40, 18);
      rect(text_3_x - 20, text_y - 15, 40, 18);
      fill(0);
      text(String.format(Locale.US, "%.1f", left_composition), text_1_x, text_y);
      text(String.format(Locale.US, "%.1f", mid_composition), text_2_x, text_mid_y);
      text(String.format(Locale.US, "%.1f", right_composition), text_3_x, text_y);
    }

    /***************************************
     * Desenha linhas pontilhadas verticais
     * 
     * @param x - Posição em x da linha
     * @param y - Posição em y inicial da linha
     ***************************************/
    public void drawDashedLines(float x, float y) {
      // Draws dashes 6 pixels long with 6-pixel gaps from y + 6 down to the bottom of the map
      // area. The loop draws one dash fewer than the number of 12-pixel periods that fit, and a
      // final piece closes the remaining gap. For a 130-pixel span, 10.8 periods fit, so 10 dashes
      // end at y + 126 and a last line runs to y + 130.
      int bottom = this.y + diagram_map.height - 4;
      stroke(0);
      strokeWeight(2);
      int dash_length = 6, space_length = 6;
      float num_middle_dashes = (bottom - y) / (dash_length + space_length);
      float initial_y = y + space_length;
      for (float i = 0; i < num_middle_dashes - 1; i++) {
        line(x, initial_y, x, initial_y + dash_length);
        initial_y += dash_length + space_length;
      }
      if (initial_y < bottom) {
        line(x, initial_y, x, bottom);
      }
    }

    /***************************************
     * Desenha os textos no diagrama
     ***************************************/
    public void drawStrings() {
      // The axis labels are placed by fixed pixel steps: 110 pixels per 20% along x, so 0 sits at
      // x and 100 at x + 550, and 120 pixels per 100 °C upward, starting 55 pixels above the
      // bottom.
      textFont(fonts.title);
      textAlign(CENTER);
      fill(color(0));
      int mid_x = x + (diagram_width + 2) / 2;
      int mid_y = y - 16;
      text("Diagrama de Fases Pb-Sn", mid_x, mid_y);
      textFont(fonts.body);
      fill(color(255, 0, 0));
      // Descrição que definem as fases
      text("α", x + 46, y + 178);
      text("β", x + 544, y + 202);
      text("α + β", x + 303, y + 265);
      text("L", x + 302, y + 102);
      text("α + L", x + 165, y + 159);
      text("L + β", x + 492, y + 186);
      fill(0);
      int text_x = x, text_y = y + (diagram_height + 2) + 15;
      text("0", text_x, text_y);
      for (int i = 2; i <= 10; i += 2) {
        text_x += 11 * 10;
        text(String.valueOf(i) + "0", text_x, text_y);
      }
      text_y += 25;
      // text_x is still at the 100 label here, so "(Sn)" sits under the right end of the axis.
      text("(Sn)", text_x, text_y);
      text_x = x + 2;
      text("(Pb)", text_x, text_y);
      text_x = x + (diagram_width + 2) / 2;
      text("Composição (%p Sn)", text_x, text_y);
      text_x = x - 19;
      text_y = y + (diagram_height + 2) - 55;
      int num_intervals = 3;
      for (int i = 1; i <= num_intervals; i++) {
        text(String.valueOf(i) + "00", text_x, text_y);
        text_y -= 120;
      }
      text_x -= 25;
      text_y = y + (diagram_height + 6 - 2) / 2;
      pushMatrix();
      translate(text_x, text_y);
      rotate(radians(-90));
      text("Temperatura (ºC)", -6, 4);
      popMatrix();
    }

    /***************************************
     * Atualiza a posição do mouse em relação ao mapa
     * e indica se o mouse está em cima dele
     ***************************************/
    public void updateMousePosition() {
      // The position is taken relative to the diagram origin, and the bounds are strict. Outside
      // them, mouse_over turns false but the last inside coordinates are kept.
      int mouse_x = RegraDaAlavanca.this.mouseX - this.x;
      int mouse_y = RegraDaAlavanca.this.mouseY - this.y;
      if (mouse_x > 0 && mouse_x < diagram_width && mouse_y > 0 && mouse_y < diagram_height) {
        this.mouse_x = mouse_x;
        this.mouse_y = mouse_y;
        this.mouse_over = true;
      } else {
        this.mouse_over = false;
      }
    }

    /***************************************
     * Atualiza a porcentagem de composição da fase direita
     * 
     * @param right_phase_percentage - Nova composição
     ***************************************/
    public void updateRightPhasePercentage(double right_phase_percentage) {
      this.right_phase_percentage = (float) right_phase_percentage;
    }

    /**
     * Draws a line with two 2-pixel barbs at its end. atan2(x1 - x2, y2 - y1) is 0 for a line
     * pointing straight down, which leaves the barbs above the tip and makes a downward arrowhead.
     */
    public void arrow(float x1, float y1, float x2, float y2) {
      line(x1, y1, x2, y2);
      pushMatrix();
      translate(x2, y2);
      float a = atan2(x1 - x2, y2 - y1);
      rotate(a);
      line(0, 0, -2, -2);
      line(0, 0, 2, -2);
      popMatrix();
    }
  }

  /**
   * Pages are loaded per mode from the data folder imagens_<mode>. The page count is the number of
   * .png files there, and the pages are loaded as foto_0.png, foto_1.png and so on, so the files
   * must be numbered consecutively from 0.
   */
  public class DialogController {

    public final static String HELP_MODE = "ajuda";
    public final static String EXPLANATION_MODE = "explicacao";
    public final static String CREDITS_MODE = "creditos";
    public final static String REFERENCES_MODE = "referencias";
    PImage[] dialog_images;
    int current_page = 0;
    public String current_mode;

    public void openDialog(String mode) {
      this.current_mode = mode;
      loadImages();
    }

    public void loadImages() {
      File images_directory = new File(dataPath("imagens_" + current_mode));
      String[] file_names = images_directory.list(new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
          return name.toLowerCase().endsWith(".png");
        }
      });
      dialog_images = new PImage[file_names.length];
      for (int i = 0; i < dialog_images.length; i++) {
        dialog_images[i] = loadImage("imagens_" + current_mode + "/foto_" + i + ".png");
      }
    }

    public void drawDialog() {
      background(255);
      rectMode(CORNER);
      stroke(0);
      strokeWeight(2);
      fill(255);
      rect(30, 30, width - 60, height - 105);
      fill(0);
      textAlign(CENTER);
      textFont(fonts.body);
      // Shows the page counter as 1-based, for example "2 / 3" on index 1.
      text((current_page + 1) + " / " + dialog_images.length, 500, 569);
      image(dialog_images[current_page], 32, 32);
    }

    /**
     * There is no bounds check here; the next and previous buttons are hidden at the ends, which
     * keeps current_page within the array.
     */
    public void nextPage() {
      current_page++;
    }

    public void previousPage() {
      current_page--;
    }
  }

  /***************************************
   * Classe que encapsula todas as fontes usadas na aplicação
   ***************************************/
  class Fonts {
    PFont title, body, subtitle, normal;

    public Fonts() {
      // The last argument turns on smoothing; each size serves one text role: body, title,
      // subtitle and prompt.
      body = createFont("Arial", 16, true);
      title = createFont("Arial", 32, true);
      subtitle = createFont("Arial", 24, true);
      normal = createFont("Arial", 20, true);
    }
  }

  /**
   * Owns the mass-fraction slider and the table of the two phase percentages. It stores the
   * right-phase percentage and derives the left one as 100 minus it when drawing.
   */
  public class FractionController {

    CustomSlider mass_slider;
    int text_x_center, text_y;
    int slider_length, slider_height;
    double right_phase_percentage = 0;
    int x, y;

    public FractionController(int x, int y, int slider_length, int slider_height) {
      this.x = x;
      this.y = y;
      this.slider_length = slider_length;
      this.slider_height = slider_height;
      this.text_x_center = this.x + (this.slider_length / 2);
      this.text_y = this.y;
    }

    /**
     * Once both phases are known, it draws a two-by-two table half the slider length wide and 80
     * pixels tall. Otherwise it shows only a prompt to pick a point.
     */
    public void drawControls() {
      if (ActivePhases.right_phase != null && ActivePhases.left_phase != null) {
        strokeWeight(1);
        stroke(0);
        rectMode(CORNER);
        fill(255);
        rect(text_x_center - slider_length / 4, text_y + 130, slider_length / 2, 80);
        line(text_x_center - slider_length / 4, text_y + 170, text_x_center + slider_length / 4, text_y + 170);
        line(text_x_center, text_y + 130, text_x_center, text_y + 210);
        drawStrings();
        mass_slider.draw();
      } else {
        fill(0);
        textFont(fonts.normal);
        text("Escolha um ponto de uma região\nbifásica do diagrama de fases ", text_x_center - 5, text_y - 20);
      }
    }

    public void moveSlider(int mouse_x) {
      if (mass_slider != null) {
        mass_slider.moveSlider(mouse_x);
      }
    }

    public void showControls(RegraDaAlavanca parent) {
      if (mass_slider == null) {
        // The slider is created once, 20 pixels below the controller's y, and is afterwards only
        // shown or hidden.
        mass_slider = new CustomSlider(parent, x, y + 20);
      }
      mass_slider.setVisible(true);
    }

    /**
     * Hides the slider and moves it to 0 without firing handleSliderEvents. It then clears the
     * chosen phases and the correct values in ActivePhases.
     */
    public void restartConditions() {
      hideControls();
      if (mass_slider != null) {
        mass_slider.setValueF(0.0f);
      }
      ActivePhases.right_phase = ActivePhases.left_phase = null;
      ActivePhases.correct_right_phase = ActivePhases.correct_left_phase = 0.0;
      right_phase_percentage = 0;
    }

    public void hideControls() {
      if (mass_slider != null) {
        mass_slider.setVisible(false);
      }
    }

    public void checkMouseOver(int mouse_x, int mouse_y) {
      if (mass_slider != null) {
        mass_slider.bar.checkMouseOver(mouse_x, mouse_y);
        mass_slider.ball.checkMouseOver(mouse_x, mouse_y);
      }
    }

    public void checkMousePress() {
      if (mass_slider != null) {
        mass_slider.bar.checkMousePress();
        mass_slider.ball.checkMousePress();
        // A press on the track jumps the ball to the pointer at once, instead of waiting for a
        // drag.
        if (mass_slider.bar.mouse_press) {
          moveSlider(mouseX - 5);
        }
      }
    }

    public void mouseRelease() {
      if (mass_slider != null) {
        mass_slider.bar.mouseRelease();
        mass_slider.ball.mouseRelease();
      }
    }

    public void drawStrings() {
      fill(0);
      textFont(fonts.subtitle);
      textAlign(CENTER);
      text("Controle das frações mássicas", text_x_center, text_y - 20);
      text("Frações mássicas", text_x_center, text_y + 106);
      textFont(fonts.body);
      if (ActivePhases.left_phase != null && ActivePhases.right_phase != null) {
        // The left end of the slider means 100% left phase and 0% right phase; the right end means
        // the reverse.
        text("100% " + ActivePhases.left_phase, text_x_center - 140, text_y + 55);
        text("0% " + ActivePhases.left_phase, text_x_center + 136, text_y + 55);
        text("0% " + ActivePhases.right_phase, text_x_center - 140, text_y + 13);
        text("100% " + ActivePhases.right_phase, text_x_center + 136, text_y + 13);
      }
      if (ActivePhases.left_phase != null && ActivePhases.right_phase != null) {
        text("Fase " + ActivePhases.left_phase, text_x_center - slider_length / 8, text_y + 157);
        text("Fase " + ActivePhases.right_phase, text_x_center - slider_length / 8, text_y + 197);
      }
      // The left value is derived as 100 minus the right one. The US locale keeps a dot as the
      // decimal separator, so 33.3 shows the left phase as "66.7 %".
      text(String.format(Locale.US, "%.1f", 100 - right_phase_percentage) + " %", text_x_center + slider_length / 8,
          text_y + 157);
      text(String.format(Locale.US, "%.1f", right_phase_percentage) + " %", text_x_center + slider_length / 8,
          text_y + 197);
    }

    public void changeRightPhasePercentage(double percentage) {
      right_phase_percentage = (float) percentage;
    }
  }

  /***************************************
   * Classe que gerencia os componentes da tela incial
   ***************************************/
  public class InitialScreenController {

    public PImage background_image;

    public InitialScreenController() {
      // The start screen is a single full-window image, loaded once here.
      background_image = loadImage("telas/tela_inicial.png");
    }

    public void drawComponents() {
      image(background_image, 0, 0);
    }

  }

  /***************************************
   * Junta as estruturas criadas para a alavanca em um
   * objeto só e mantém o Joint entre eles
   ***************************************/
  class Lever {
    RevoluteJoint joint;
    PhysicsController parent;
    Base base;
    Bar bar;

    /**
     * Creates a revolute joint at the axis body's world centre, limited to ±joint_angle;
     * createLever passes PI/20, which is 9 degrees.
     */
    Lever(Base base, Bar bar, float joint_angle, PhysicsController parent) {
      this.parent = parent;
      this.base = base;
      this.bar = bar;

      RevoluteJointDef rjd = new RevoluteJointDef();
      rjd.initialize(this.base.getBody(), this.bar.getBody(), this.base.getBody().getWorldCenter());
      rjd.enableLimit = true;
      rjd.lowerAngle = -joint_angle;
      rjd.upperAngle = joint_angle;
      joint = (RevoluteJoint) box2d.world.createJoint(rjd);
    }

    /**
     * Only queues the joint and both bodies; PhysicsController.clearBodies destroys them on a
     * later drawPhysics, the joint before the bodies it links.
     */
    public void destroyLever() {
      parent.jointsToBeDestroyed.add(joint);
      parent.bodiesToBeDestroyed.add(base.axis);
      parent.bodiesToBeDestroyed.add(bar.rect_bar);
      base = null;
      bar = null;
    }

    public void display() {
      bar.display();
      base.display();
    }
  }

  /*****************************************************
   * Classe para simular a física de mundo relativa aos cálculos da regra da alavanca
   *****************************************************/
  class Physics {
    Lever lever;
    boolean lever_active = false;
    float left_mass, right_mass, lever_length;
    /**
     * Because total_mass is 100, left_mass and right_mass are equal to the phase percentages.
     */
    float total_mass = 100.0f;
    Vec2 left_force, right_force, left_weight, right_weight, left_weight_axis, right_weight_axis;
    PImage alfa_weight, beta_weight, liquid_weight;
    PhysicsController parent;

    public Physics() {
      alfa_weight = loadImage("pesos/peso_alfa.png");
      beta_weight = loadImage("pesos/peso_beta.png");
      liquid_weight = loadImage("pesos/peso_liquido.png");
    }

    /*****************************************************
     * Cria uma alavanca através de um suporte e uma barra, com os diversos parâmetros definidos pelo usuário
     *****************************************************/
    public void createLever(float axis_x, float axis_y, float bar_x, float bar_y, float lever_length, float bar_width,
        float bar_height, float axis_length, PhysicsController parent) {
      this.parent = parent;
      Base axis_lever_base = new Base(axis_length, axis_x, axis_y);
      Bar lever_bar = new Bar(lever_length, bar_width, bar_height, bar_x, bar_y);
      lever = new Lever(axis_lever_base, lever_bar,
          PI / 20, this.parent);
      lever_active = true;
      this.lever_length = lever_length;
    }

    public void destroyLever() {
      lever.destroyLever();
      lever = null;
      lever_active = false;
    }

    /**
     * When the pivot sits at fraction f along the bar and the end masses are 100(1-f) and 100f,
     * their torques about the pivot are equal. Within 0.4 of the target, gravity is switched off
     * and no forces are applied, so the bar keeps its state. Otherwise, gravity and the two
     * weights act, and the joint limit stops the bar at ±9 degrees.
     */
    public void drawBodies() {
      if (Math.abs(right_mass - ActivePhases.correct_right_phase) <= 0.4f) {
        box2d.setGravity(0, 0);
      } else {
        box2d.setGravity(0, -10);
        applyForces();
      }

      // The world advances by one Box2D step per drawn frame.
      box2d.step();
      lever.display();
      updateWeightPositions();
      if (ActivePhases.right_phase != null) {
        try {
          stroke(color(0));
          strokeWeight(2);
          // Each arrow is one third of its mass in pixels long, so a mass of 60 gives a 20-pixel
          // arrow.
          arrow(left_weight.x + 18, left_weight.y + 25, left_weight.x + 18,
              left_weight.y + 25 + left_mass / 3);
          arrow(right_weight.x + 18, right_weight.y + 25, right_weight.x + 18,
              right_weight.y + 25 + right_mass / 3);
          // Phases are chosen in pairs. An α left phase is paired with a liquid or a β weight on
          // the right, and an L left phase is always paired with β.
          if (ActivePhases.left_phase == "α") {
            image(alfa_weight, left_weight.x, left_weight.y);
            if (ActivePhases.right_phase == "L") {
              image(liquid_weight, right_weight.x, right_weight.y);
            } else {
              image(beta_weight, right_weight.x, right_weight.y);
            }
          } else if (ActivePhases.left_phase == "L") {
            image(liquid_weight, left_weight.x, left_weight.y);
            image(beta_weight, right_weight.x, right_weight.y);
          }
          ellipse(left_weight_axis.x, left_weight_axis.y, 2, 2);
          ellipse(right_weight_axis.x, right_weight_axis.y, 2, 2);
          line(left_weight_axis.x, left_weight_axis.y, left_weight_axis.x, left_weight.y - 1);
          line(right_weight_axis.x, right_weight_axis.y, right_weight_axis.x, right_weight.y - 1);
        } catch (Exception e) {
        }
      }
    }

    public void changeRightMass(float mass) {
      right_mass = mass;
    }

    public void changeLeftMass(float mass) {
      left_mass = mass;
    }

    /**
     * Applies each mass, in world units, as a downward force (negative y in world space) at its
     * end of the bar. The end points are computed in pixels and then converted.
     */
    public void applyForces() {
      updateForcesPositions();
      Vec2 left_force_coordinate = box2d.coordPixelsToWorld(left_force);
      Vec2 right_force_coordinate = box2d.coordPixelsToWorld(right_force);
      lever.bar.getBody().applyForce(new Vec2(0, -right_mass), right_force_coordinate);
      lever.bar.getBody().applyForce(new Vec2(0, -left_mass), left_force_coordinate);
    }

    /**
     * Finds the two ends of the simulated bar at ±lever_length/2 along its current angle. The sine
     * terms have their signs swapped because screen y points down: at angle 0 the ends are simply
     * (cx ∓ L/2, cy).
     */
    public void updateForcesPositions() {
      try {
        float rotation_angle = lever.bar.getBody().getAngle();
        Vec2 bar_center = lever.bar.rect_bar.getBodyCenter();

        left_force = new Vec2(
            (float) (bar_center.x - (lever_length / 2) * Math.cos(rotation_angle)),
            (float) (bar_center.y + (lever_length / 2) * Math.sin(rotation_angle)));
        right_force = new Vec2(
            (float) (bar_center.x + (lever_length / 2) * Math.cos(rotation_angle)),
            (float) (bar_center.y - (lever_length / 2) * Math.sin(rotation_angle)));
      } catch (Exception e) {
      }
    }

    /**
     * Places the hook points and weight images a few pixels beyond the bar ends along the same
     * angle, so the drawn weights follow the bar as it tilts.
     */
    public void updateWeightPositions() {
      try {
        float rotation_angle = lever.bar.getBody().getAngle();
        Vec2 bar_center = lever.bar.rect_bar.getBodyCenter();
        left_weight_axis = new Vec2(
            (float) (bar_center.x - (16 + lever_length / 2) * Math.cos(rotation_angle)),
            (float) (bar_center.y + (20 + lever_length / 2) * Math.sin(rotation_angle)));
        right_weight_axis = new Vec2(
            (float) (bar_center.x + (20 + lever_length / 2) * Math.cos(rotation_angle)),
            (float) (bar_center.y - (20 + lever_length / 2) * Math.sin(rotation_angle)));
        left_weight = new Vec2(
            (float) (bar_center.x + 3 - (36 + lever_length / 2) * Math.cos(rotation_angle)),
            (float) (bar_center.y - 5 + (lever_length / 2) * Math.sin(rotation_angle)) + 30);
        right_weight = new Vec2(
            (float) (bar_center.x + 2 + (lever_length / 2) * Math.cos(rotation_angle)),
            (float) (bar_center.y - 5 - (lever_length / 2) * Math.sin(rotation_angle)) + 30);
      } catch (Exception e) {
      }
    }

    public void arrow(float x1, float y1, float x2, float y2) {
      line(x1, y1, x2, y2);
      pushMatrix();
      translate(x2, y2);
      float a = atan2(x1 - x2, y2 - y1);
      rotate(a);
      line(0, 0, -2, -2);
      line(0, 0, 2, -2);
      popMatrix();
    }
  }

  /***************************************
   * Gerencia todos os métodos de controle e 
   * variáveis matemáticas e físicas
   ***************************************/
  class PhysicsController {
    Physics physics;
    boolean mouse_over;
    int world_width, world_height;
    int x, y;
    float bar_size, lever_size;
    float axis_x, axis_y, bar_x, bar_y;
    /**
     * Destruction is deferred through these queues, which clearBodies empties at the start of each
     * drawPhysics, before the world steps.
     */
    ArrayList<RevoluteJoint> jointsToBeDestroyed = new ArrayList<RevoluteJoint>();
    ArrayList<RectBody> bodiesToBeDestroyed = new ArrayList<RectBody>();
    ArrayList<RevoluteJoint> joints;
    ArrayList<RevoluteJoint> bodies;

    boolean shouldCreateLever = false; // Controla se será preciso criar uma nova alavanca
    boolean isUpdating = false;
    /**
     * Guards createLever against starting again while a lever is still being created.
     */
    boolean isCreating = false; // Só criará quando o anterior acabar

    public PhysicsController(int world_width, int world_height, int x, int y) {
      this.world_width = world_width;
      this.world_height = world_height;
      // The physics area's x is shifted 8 pixels left, and the bar, the pivot and the mouse bounds
      // are all derived from this shifted value.
      this.x = x - 8;
      this.y = y;
      // The world must exist before any RectBody is created; gravity points down in world units
      // (negative y).
      box2d.createWorld();
      box2d.setGravity(0, -10);
      physics = new Physics();
      setInitialLeverConditions();
      shouldCreateLever = true;
    }

    /**
     * Puts the lever back at its centre: with world_width 285, x 661 and y 111, the bar is 265
     * wide, the body 205 long, and the pivot sits at (803, 156). This method does not rebuild the
     * lever itself, so callers set shouldCreateLever.
     */
    public void setInitialLeverConditions() {
      bar_size = world_width - 20.0f;
      lever_size = bar_size - 60;
      bar_x = x + world_width / 2;
      bar_y = y - 5 + world_height / 2;
      axis_x = bar_x;
      axis_y = bar_y;
      physics.left_mass = 0.0f;
      physics.right_mass = 0.0f;
    }

    public void resetMasses() {
      physics.left_mass = 0.0f;
      physics.right_mass = 0.0f;
    }

    /**
     * Queues the old lever for destruction and builds a new one with a 10-pixel-tall bar and a
     * 20-pixel support.
     */
    public void createLever() {
      if (!isCreating) {
        isCreating = true;
        if (physics.lever_active) {
          physics.destroyLever();
        }
        physics.createLever(axis_x, axis_y, bar_x, bar_y, lever_size, bar_size, 10f, 20f, this);
        isCreating = false;
      }
    }

    public void drawPhysics() {
      updateMousePosition();
      drawString();
      fill(color(0));
      stroke(color(0));
      strokeWeight(1.5f);
      fill(color(255));
      // Creating and then clearing within the same frame means the old lever's queued bodies are
      // destroyed before drawBodies steps the world with the new ones.
      if (shouldCreateLever) { // Verifica se é necessário recriar a alavanca
        createLever();
        shouldCreateLever = false;
      }
      clearBodies();
      physics.drawBodies();
      // While the bar still has vertical velocity, the world gets a second step this frame, which
      // speeds up settling.
      if (Math.abs(physics.lever.bar.getBody().m_linearVelocity.y) > 0.00001f) {
        box2d.step();
      }
      fill(color(0));
      stroke(color(0));
      strokeWeight(2);
      ellipseMode(CENTER);
      // The pivot dot uses the same 2-pixel offset as the drawn bar and support.
      ellipse(axis_x + 2, axis_y, 2, 2);
    }

    public void clearBodies() {
      // Works on a copy and then removes exactly the copied items, so anything queued during the
      // loop is kept for the next call.
      ArrayList<RevoluteJoint> tempJoints = (ArrayList<RevoluteJoint>) jointsToBeDestroyed.clone();
      for (int i = 0; i < tempJoints.size(); i++) {
        box2d.world.destroyJoint(tempJoints.get(i));
      }
      jointsToBeDestroyed.removeAll(tempJoints);
      tempJoints.clear();

      ArrayList<RectBody> tempBodies = (ArrayList<RectBody>) bodiesToBeDestroyed.clone();
      for (int i = 0; i < tempBodies.size(); i++) {
        tempBodies.get(i).killBody();
      }
      bodiesToBeDestroyed.removeAll(tempBodies);
      tempBodies.clear();
    }

    public void drawString() {
      fill(0);
      textFont(fonts.subtitle);
      textAlign(CENTER);
      int mid_x = x + world_width / 2;
      text("Alavanca", mid_x, y - 20);
    }

    /**
     * Places the pivot along the bar at the point's relative place on the tie line. For example,
     * lever 205, bar_x 803, a segment start of 100, a width of 200 and a point at 150 give 803 -
     * 102.5 + 51.25 = 751.75. A rebuild is requested because the joint anchor is fixed when the
     * joint is created.
     */
    public void updateAxisX(float segment_width, float pos_x_start, float mouse_x) {
      axis_x = bar_x - lever_size / 2 + (lever_size) * ((mouse_x - pos_x_start) / segment_width);
      shouldCreateLever = true;
    }

    public void checkMousePress() {
    }

    public void updateMousePosition() {
      int mouse_x = RegraDaAlavanca.this.mouseX - this.x;
      int mouse_y = RegraDaAlavanca.this.mouseY - this.y;
      if (mouse_x > 0 && mouse_x < world_width && mouse_y > 0 && mouse_y < world_height) {
        this.mouse_over = true;
      } else {
        this.mouse_over = false;
      }
    }

    /**
     * Splits total_mass by the right-phase percentage; 30% gives a left mass of 70 and a right
     * mass of 30.
     */
    public void updateMasses(double percentage) {
      physics.changeLeftMass(physics.total_mass * (100.0f - (float) percentage) / 100.0f);
      physics.changeRightMass(physics.total_mass * ((float) percentage) / 100.0f);
    }
  }

  /**********************************************************************************
   * Classe auxiliar que encapsula uma classe útil para criação de corpos retangulares personalizados
   * a partir de um ancoramento no centro do corpo
   **********************************************************************************/
  class RectBody {
    Body body;
    float rect_width, rect_height, rect_density;

    /**
     * The centre is expected already in world units. setAsBox takes half extents, so the pixel
     * size is halved and then converted. Friction is 0.5 and restitution 0, so the body does not
     * bounce.
     */
    RectBody(float rect_width, float rect_height, float rect_density, Vec2 center_position, BodyType t) {
      this.rect_width = rect_width;
      this.rect_height = rect_height;
      this.rect_density = rect_density;

      BodyDef bodyDef = new BodyDef();
      bodyDef.type = t;
      bodyDef.position.set(center_position);
      this.body = box2d.createBody(bodyDef);
      PolygonShape ps = new PolygonShape();
      float rect_box2d_width = box2d.scalarPixelsToWorld(this.rect_width / 2);
      float rect_box2d_height = box2d.scalarPixelsToWorld(this.rect_height / 2);
      ps.setAsBox(rect_box2d_width, rect_box2d_height);

      FixtureDef fixtureDef = new FixtureDef();
      fixtureDef.shape = ps;
      fixtureDef.density = this.rect_density;
      fixtureDef.friction = 0.5f;
      fixtureDef.restitution = 0.0f;

      body.createFixture(fixtureDef);
    }

    public Vec2 getBodyCenter() {
      // Returns the body's position in screen pixels, which is what the display code draws at.
      return box2d.getBodyPixelCoord(body);
    }

    public void killBody() {
      box2d.destroyBody(body);
    }
  }

  /***************************************
   * Rotina principal do programa
   * 
   * @param passedArgs - Argumentos passados pela linha de comando
   ***************************************/
  public static void main(String[] passedArgs) {
    // The class name passed to PApplet.main must match this class; any command-line arguments are
    // appended after it.
    String[] appletArgs = new String[] { "RegraDaAlavanca" };
    if (passedArgs != null) {
      PApplet.main(concat(appletArgs, passedArgs));
    } else {
      PApplet.main(appletArgs);
    }
  }
}
