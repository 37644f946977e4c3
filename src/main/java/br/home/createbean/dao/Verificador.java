/*
 * Checks a list of number games against stored draw results read from the resultados table. For
 * each draw it counts how many numbers each game hits and adds up prizes: fixed amounts for 11 to
 * 13 hits, and the draw's stored rateio_14 and rateio_15 shares for 14 and 15 hits, scaled by how
 * many numbers each game has. It then subtracts the cost of playing every game in every selected
 * draw. executar copies the caller's Object matrix into Long arrays and hands it to rodar. rodar
 * builds the query, scans the rows, fills a 24-slot Object array and closes the result sets,
 * statement and connection in its finally block.
 */
package br.home.createbean.dao;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Verificador {

    /**
     * Closes the result sets first, then the statement, then the connection, skipping nulls. If
     * one close throws, the later ones are skipped and the exception goes to the caller. The
     * connection is closed too, so a caller cannot reuse it after rodar.
     */
    private void closeAll(Connection conn, ResultSet rsCount, ResultSet rsResultado, PreparedStatement pstm) throws Exception {
        try {
            if (rsCount != null)
                rsCount.close();
            if (rsResultado != null) {
                rsResultado.close();
            }
            if (pstm != null) {
                pstm.close();
            }
            if (conn != null) {
                conn.close();
            }
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * The cost is charged per game for each row returned, using qtdeJogos rather than the length
     * of lista. qtdeDezenas picks both the prize multipliers and the cost per game, and only 15 to
     * 18 are handled.
     */
    public Object[] rodar(Long[][] lista, Connection conn, int qtdeDezenas, int qtdeJogos, String tipoConcurso,
                          String operador, String concursos) throws Exception {

        // Fixed prize values for 11, 12 and 13 hits; 14 and 15 hits are paid from each draw's
        // rateio columns instead.
        double premio11 = 2.5;
        double premio12 = 5;
        double premio13 = 12.5;
        // Price of one game with 15, 16, 17 or 18 numbers, charged once per game for each draw
        // checked.
        double custo15 = 1.25, custo16 = 20, custo17 = 170, custo18 = 1020;
        double rsfinal = 0;
        String listaConcursos = "", listaPremios = "";

        // Draw numbers in which some game hit 11 to 15 numbers; a draw is added once for each game
        // that hits, so it can repeat.
        ArrayList<String> concursos11 = new ArrayList<String>();
        ArrayList<String> concursos12 = new ArrayList<String>();
        ArrayList<String> concursos13 = new ArrayList<String>();
        ArrayList<String> concursos14 = new ArrayList<String>();
        ArrayList<String> concursos15 = new ArrayList<String>();

        PreparedStatement pstm = null;
        ResultSet rsCount = null;
        ResultSet rsResultado = null;

        Map<String, Object> resultado = new HashMap<String, Object>();
        // Filled from the resultado map and the lists at the end, in a fixed slot order that
        // callers read by index.
        Object[] retorno = new Object[24];

        String sqlResultado = "";

        try {

            // tipoConcurso "T" selects every draw and "C" filters by the operador rule; any other
            // value, or an unmatched operador, leaves the query text empty.
            if (tipoConcurso.equals("T")) {
                //Verifica em TODOS os concursos
                sqlResultado = "select * from resultados";
            } else if (tipoConcurso.equals("C")) {
                //Verifica em um ou mais concursos específicos

                if (operador.equals("=")) {
                    //Verifica em concurso(s) específico(s)
                    sqlResultado = "select * from resultados where concurso = " + Integer.valueOf(concursos.trim());
                } else if (operador.equals(">")) {
                    //Verifica a partir do concurso especificado
                    sqlResultado = "select * from resultados where concurso > " + Integer.valueOf(concursos.trim());
                } else if (operador.equals("<")) {
                    //Verifica até o concurso especificado
                    sqlResultado = "select * from resultados where concurso < " + Integer.valueOf(concursos.trim());
                } else if (operador.equals(":")) {
                    //Verifica a partir do concurso especificado até outro concurso especificado
                    int num1 = Integer.valueOf(concursos.split(":")[0]);
                    // For ":" the text is "first:last", and both ends are included by between;
                    // "100:110" gives 11 draws if all exist. Non-numeric parts throw
                    // NumberFormatException.
                    int num2 = Integer.valueOf(concursos.split(":")[1]);
                    sqlResultado = "select * from resultados where concurso between " + num1 + " and " + num2;
                } else if (operador.equals(",")) {
                    //Verifica em mais de um concurso especificado
                    String[] conc = concursos.split(",");
                    // Parses each comma-separated number and writes it back as an integer, with a
                    // comma before every entry except the first, so " 5, 7" becomes "5,7".
                    int i = 0;
                    StringBuilder saida = new StringBuilder();
                    for (String str : conc) {
                        if (i == 0) {
                            saida.append(Integer.valueOf(str.trim()));
                        } else {
                            saida.append(",").append(Integer.valueOf(str.trim()));
                        }
                        i++;
                    }
                    sqlResultado = "select * from resultados where concurso in (" + saida + ")";

                }
            }

            // Counters start as Integer and totals as Double, because the updates below cast them
            // back to exactly these types.
            resultado.put("pontos8", 0);
            resultado.put("pontos9", 0);
            resultado.put("pontos10", 0);
            resultado.put("pontos11", 0);
            resultado.put("pontos12", 0);
            resultado.put("pontos13", 0);
            resultado.put("pontos14", 0);
            resultado.put("pontos15", 0);
            resultado.put("total_11", 0.0);
            resultado.put("total_12", 0.0);
            resultado.put("total_13", 0.0);
            resultado.put("total_14", 0.0);
            resultado.put("total_15", 0.0);
            resultado.put("despesa", 0.0);
            resultado.put("total", 0.0);

            int countResultado = 0;

            pstm = conn.prepareStatement(sqlResultado);
            rsResultado = pstm.executeQuery();

            // last() followed by getRow() gives the row count, and beforeFirst() rewinds so the
            // loop below sees every row. With no rows, last() is false and the count stays 0,
            // which makes the cost 0.
            if (rsResultado.last()) {
                countResultado = rsResultado.getRow();
                rsResultado.beforeFirst();
            }

            double totalPorConcurso;

            while (rsResultado.next()) {//For concursos db

                // Reset for each draw so that listaPremios gets that draw's winnings only.
                totalPorConcurso = 0;

                for (Long[] jogo : lista) {//For jogos
                    // Each number of the game is compared with all 15 drawn columns a to o, so
                    // cont is the number of hits. If the game repeats a number, that number is
                    // counted again.
                    int cont = 0;
                    for (long dezena : jogo) {//For dezenas
                        if (rsResultado.getInt("a") == dezena)
                            cont++;
                        if (rsResultado.getInt("b") == dezena)
                            cont++;
                        if (rsResultado.getInt("c") == dezena)
                            cont++;
                        if (rsResultado.getInt("d") == dezena)
                            cont++;
                        if (rsResultado.getInt("e") == dezena)
                            cont++;
                        if (rsResultado.getInt("f") == dezena)
                            cont++;
                        if (rsResultado.getInt("g") == dezena)
                            cont++;
                        if (rsResultado.getInt("h") == dezena)
                            cont++;
                        if (rsResultado.getInt("i") == dezena)
                            cont++;
                        if (rsResultado.getInt("j") == dezena)
                            cont++;
                        if (rsResultado.getInt("k") == dezena)
                            cont++;
                        if (rsResultado.getInt("l") == dezena)
                            cont++;
                        if (rsResultado.getInt("m") == dezena)
                            cont++;
                        if (rsResultado.getInt("n") == dezena)
                            cont++;
                        if (rsResultado.getInt("o") == dezena)
                            cont++;
                    }//End dezenas
                    // Counts of 8 to 10 hits are tallied but pay nothing. Fewer than 8 hits, or
                    // more than 15, are not recorded.
                    if (cont == 8) {
                        resultado.put("pontos8", (Integer) resultado.get("pontos8") + 1);
                    }
                    if (cont == 9) {
                        resultado.put("pontos9", (Integer) resultado.get("pontos9") + 1);
                    }
                    if (cont == 10) {
                        resultado.put("pontos10", (Integer) resultado.get("pontos10") + 1);
                    }
                    if (cont == 11) {
                        resultado.put("pontos11", (Integer) resultado.get("pontos11") + 1);
                        concursos11.add(rsResultado.getString("concurso"));
                        // A game with more than 15 numbers pays as several 15-number games. For 11
                        // hits with 16 numbers this is 5 × 2.5 = 12.5.
                        if (qtdeDezenas == 15) {
                            resultado.put("total_11", (Double) resultado.get("total_11") + premio11);
                            totalPorConcurso += premio11;
                        } else if (qtdeDezenas == 16) {
                            resultado.put("total_11", (Double) resultado.get("total_11") + (premio11 * 5));
                            totalPorConcurso += (premio11 * 5);
                        } else if (qtdeDezenas == 17) {
                            resultado.put("total_11", (Double) resultado.get("total_11") + (premio11 * 15));
                            totalPorConcurso += (premio11 * 15);
                        } else if (qtdeDezenas == 18) {
                            resultado.put("total_11", (Double) resultado.get("total_11") + (premio11 * 35));
                            totalPorConcurso += (premio11 * 35);
                        }
                    }
                    if (cont == 12) {
                        resultado.put("pontos12", (Integer) resultado.get("pontos12") + 1);
                        concursos12.add(rsResultado.getString("concurso"));
                        if (qtdeDezenas == 15) {
                            resultado.put("total_12", (Double) resultado.get("total_12") + premio12);
                            totalPorConcurso += premio12;
                        } else if (qtdeDezenas == 16) {
                            // With 16 numbers and 12 hits: 4 × 5 + 12 × 2.5 = 20 + 30 = 50 added
                            // to total_12 and to this draw.
                            resultado.put("total_12", (Double) resultado.get("total_12") + (premio12 * 4) + (premio11 * 12));
                            totalPorConcurso += (premio12 * 4) + (premio11 * 12);
                        } else if (qtdeDezenas == 17) {
                            resultado.put("total_12", (Double) resultado.get("total_12") + (premio12 * 10) + (premio11 * 60));
                            totalPorConcurso += (premio12 * 10) + (premio11 * 60);
                        } else if (qtdeDezenas == 18) {
                            resultado.put("total_12", (Double) resultado.get("total_12") + (premio12 * 20) + (premio11 * 180));
                            totalPorConcurso += (premio12 * 20) + (premio11 * 180);
                        }
                    }
                    if (cont == 13) {
                        resultado.put("pontos13", (Integer) resultado.get("pontos13") + 1);
                        concursos13.add(rsResultado.getString("concurso"));
                        if (qtdeDezenas == 15) {
                            resultado.put("total_13", (Double) resultado.get("total_13") + premio13);
                            totalPorConcurso += premio13;
                        } else if (qtdeDezenas == 16) {
                            resultado.put("total_13", (Double) resultado.get("total_13") + (premio13 * 3) + (premio12 * 13));
                            totalPorConcurso += (premio13 * 3) + (premio12 * 13);
                        } else if (qtdeDezenas == 17) {
                            // With 17 numbers and 13 hits: 6 × 12.5 + 52 × 5 + 78 × 2.5 = 75 + 260
                            // + 195 = 530.
                            resultado.put("total_13", (Double) resultado.get("total_13") + (premio13 * 6) + (premio12 * 52) + (premio11 * 78));
                            totalPorConcurso += (premio13 * 6) + (premio12 * 52) + (premio11 * 78);
                        } else if (qtdeDezenas == 18) {
                            resultado.put("total_13", (Double) resultado.get("total_13") + (premio13 * 10) + (premio12 * 130) + (premio11 * 390));
                            totalPorConcurso += (premio13 * 10) + (premio12 * 130) + (premio11 * 390);
                        }
                    }
                    if (cont == 14) {
                        resultado.put("pontos14", (Integer) resultado.get("pontos14") + 1);
                        concursos14.add(rsResultado.getString("concurso"));
                        if (qtdeDezenas == 15) {
                            // The 14-hit prize is read from the current row, so its value depends
                            // on each draw's stored share.
                            resultado.put("total_14", (Double) resultado.get("total_14") + rsResultado.getDouble("rateio_14"));
                            totalPorConcurso += rsResultado.getDouble("rateio_14");
                        } else if (qtdeDezenas == 16) {
                            resultado.put("total_14", (Double) resultado.get("total_14") + (rsResultado.getDouble("rateio_14") * 2) + (premio13 * 14));
                            totalPorConcurso += (rsResultado.getDouble("rateio_14") * 2) + (premio13 * 14);
                        } else if (qtdeDezenas == 17) {
                            resultado.put("total_14", (Double) resultado.get("total_14") + (rsResultado.getDouble("rateio_14") * 3) + (premio13 * 42) + (premio12 * 91));
                            totalPorConcurso += (rsResultado.getDouble("rateio_14") * 3) + (premio13 * 42) + (premio12 * 91);
                        } else if (qtdeDezenas == 18) {
                            resultado.put("total_14", (Double) resultado.get("total_14") + (rsResultado.getDouble("rateio_14") * 4) + (premio13 * 84) + (premio12 * 364) + (premio11 * 364));
                            totalPorConcurso += (rsResultado.getDouble("rateio_14") * 4) + (premio13 * 84) + (premio12 * 364) + (premio11 * 364);
                        }
                    }
                    if (cont == 15) {
                        resultado.put("pontos15", (Integer) resultado.get("pontos15") + 1);
                        concursos15.add(rsResultado.getString("concurso"));
                        if (qtdeDezenas == 15) {
                            resultado.put("total_15", (Double) resultado.get("total_15") + rsResultado.getDouble("rateio_15"));
                            totalPorConcurso += rsResultado.getDouble("rateio_15");
                        } else if (qtdeDezenas == 16) {
                            // With 16 numbers, 15 hits pay one 15-hit share plus 15 × the 14-hit
                            // share from the same row.
                            resultado.put("total_15", (Double) resultado.get("total_15") + rsResultado.getDouble("rateio_15") + (rsResultado.getDouble("rateio_14") * 15));
                            totalPorConcurso += rsResultado.getDouble("rateio_15") + (rsResultado.getDouble("rateio_14") * 15);
                        } else if (qtdeDezenas == 17) {
                            resultado.put("total_15", (Double) resultado.get("total_15") + rsResultado.getDouble("rateio_15") + (rsResultado.getDouble("rateio_14") * 30) + (premio13 * 105));
                            totalPorConcurso += rsResultado.getDouble("rateio_15") + (rsResultado.getDouble("rateio_14") * 30) + (premio13 * 105);
                        } else if (qtdeDezenas == 18) {
                            resultado.put("total_15", (Double) resultado.get("total_15") + rsResultado.getDouble("rateio_15") + (rsResultado.getDouble("rateio_14") * 45) + (premio13 * 315) + (premio12 * 455));
                            totalPorConcurso += rsResultado.getDouble("rateio_15") + (rsResultado.getDouble("rateio_14") * 45) + (premio13 * 315) + (premio12 * 455);
                        }
                    }
                }//End jogos

                // A comma goes before every draw except the first row, so the two strings line up
                // entry by entry, such as "101,102" and "12.5,0.0".
                if (!rsResultado.isFirst()) {
                    listaConcursos += ",";
                    listaPremios += ",";
                }

                listaConcursos += rsResultado.getString("concurso");
                listaPremios += String.valueOf(totalPorConcurso);

            }//End db

            // Gross winnings over all draws and games, before the cost is taken off.
            double total = (Double) resultado.get("total_11") + (Double) resultado.get("total_12") + (Double) resultado.get("total_13") +
                    (Double) resultado.get("total_14") + (Double) resultado.get("total_15");

            // Cost = price per game × rows × qtdeJogos. For 16 numbers, 10 draws and 2 games: 20 ×
            // 10 × 2 = 400. If qtdeDezenas is outside 15 to 18, despesa stays 0.0 and rsfinal
            // stays 0.
            if (qtdeDezenas == 15) {
                rsfinal = total - (custo15 * countResultado * qtdeJogos);
                resultado.put("despesa", (custo15 * countResultado * qtdeJogos));
            } else if (qtdeDezenas == 16) {
                rsfinal = total - (custo16 * countResultado * qtdeJogos);
                resultado.put("despesa", (custo16 * countResultado * qtdeJogos));
            } else if (qtdeDezenas == 17) {
                rsfinal = total - (custo17 * countResultado * qtdeJogos);
                resultado.put("despesa", (custo17 * countResultado * qtdeJogos));
            } else if (qtdeDezenas == 18) {
                rsfinal = total - (custo18 * countResultado * qtdeJogos);
                resultado.put("despesa", (custo18 * countResultado * qtdeJogos));
            }

            resultado.put("rsfinal", rsfinal);
            resultado.put("total", total);

            // Slots 0 to 7 hold hit counts for 8 to 15, slots 8 to 12 the totals for 11 to 15
            // hits, 13 the cost, 14 gross winnings, 15 net result and 16 the number of draws.
            retorno[0] = resultado.get("pontos8");
            retorno[1] = resultado.get("pontos9");
            retorno[2] = resultado.get("pontos10");
            retorno[3] = resultado.get("pontos11");
            retorno[4] = resultado.get("pontos12");
            retorno[5] = resultado.get("pontos13");
            retorno[6] = resultado.get("pontos14");
            retorno[7] = resultado.get("pontos15");
            retorno[8] = resultado.get("total_11");
            retorno[9] = resultado.get("total_12");
            retorno[10] = resultado.get("total_13");
            retorno[11] = resultado.get("total_14");
            retorno[12] = resultado.get("total_15");
            retorno[13] = resultado.get("despesa");
            retorno[14] = resultado.get("total");
            retorno[15] = rsfinal;
            retorno[16] = countResultado;
            // ArrayList.toString gives text such as "[101, 105]", or "[]" when no game reached
            // that count.
            retorno[17] = concursos11.toString();
            retorno[18] = concursos12.toString();
            retorno[19] = concursos13.toString();
            retorno[20] = concursos14.toString();
            retorno[21] = concursos15.toString();
            // Slots 22 and 23 hold the parallel comma lists of draw numbers and each draw's
            // winnings.
            retorno[22] = listaConcursos;
            retorno[23] = listaPremios;

            return retorno;

        } catch (Exception e) {
            // Rethrows unchanged; the finally block below still runs first.
            throw e;
        } finally {
            // Runs on both return and exception, so the caller's connection is closed either way.
            closeAll(conn, rsCount, rsResultado, pstm);
        }

    }

    /**
     * Converts the caller's matrix and delegates to rodar, returning its 24-slot array.
     */
    public Object[] executar(Object[][] lista, Connection conn, int qtdeDezenas, int qtdeJogos, String tipoConcurso,
                             String operador, String concursos) throws Exception {

        Object[] retorno = null;
        Verificador myDao = new Verificador();

        try {

            // Copies only the first qtdeJogos rows and the first qtdeDezenas entries of each. Any
            // extra entries are ignored. A shorter matrix throws ArrayIndexOutOfBoundsException,
            // and an element that is not a Long throws ClassCastException.
            Long[][] listaConvert = new Long[qtdeJogos][qtdeDezenas];
            for (int i = 0; i < qtdeJogos; i++) {
                for (int j = 0; j < qtdeDezenas; j++) {
                    listaConvert[i][j] = (Long) lista[i][j];
                }
            }

            // A new Verificador is used; the class has no fields, so this works the same as
            // calling rodar on this object.
            retorno = myDao.rodar(listaConvert, conn, qtdeDezenas, qtdeJogos, tipoConcurso, operador, concursos);

        } catch (Exception e) {
            // rodar has closed it already, unless the copy above threw first.
            conn.close();
            // Rethrows the original exception after the connection has been closed.
            throw e;
        }

        return retorno;
    }
}
