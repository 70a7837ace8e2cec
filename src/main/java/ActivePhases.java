/***************************************
 *  Guarda as fases escolhidas no diagrama
 *  e as porcentagens corretas de cada uma,
 *  calculadas pela regra da alavanca
 ***************************************/
public class ActivePhases {

  // Fases da esquerda e da direita ("α", "β", "L" ou null)
  public static String left_phase;
  public static String right_phase;

  // Porcentagens corretas de cada fase
  public static double correct_left_phase;
  public static double correct_right_phase;
}
