/*
 * Defines fixed lookup data with no methods: int constants that hold positions, and int arrays
 * whose entries are the values those positions select. A caller pairs one array with one position
 * constant and reads array[position]. The same position number picks different values in different
 * arrays, so neither half means anything alone. The position constants are compile-time constants
 * that Java copies into each caller's compiled code, while the arrays are built once, when the
 * class is initialized, and are then shared by every reader. When editing, the main rule is to
 * keep positions and array contents in step.
 */
package app.resources;

/**
 * Styleable attribute arrays and the indices of attributes within them.
 */

public final class ResourceIds {
  /**
   * Because this field is static, final, of type int and set from a literal, javac inlines 8 into
   * every class that reads it. Changing the value here has no effect on callers that are already
   * compiled until they are rebuilt too. The same holds for every ID_ constant in this class. It
   * does not hold for the ARR_ arrays, which are looked up at run time.
   */
  public static final int ID_A0 = 8;

  public static final int ID_A3 = 7;

  public static final int ID_A6 = 3;

  /**
   * Used as an index, 55 is in range only for arrays holding at least 56 entries. Among the arrays
   * here, that means ARR_C, ARR_B1, ARR_C1, ARR_E1, ARR_A2 and ARR_w6. Against any shorter array,
   * the access throws ArrayIndexOutOfBoundsException instead of returning a default.
   */
  public static final int ID_A7 = 55;

  public static final int ID_B0 = 9;

  /**
   * This constant has the value 8, as do ID_A0, ID_c0, ID_q3 and several others. Equal values name
   * the same position, but the element read still depends on the array it is applied to. For
   * example, position 8 holds 2130968861 in ARR_a but 2130968859 in ARR_O7.
   */
  public static final int ID_B3 = 8;

  public static final int ID_B6 = 4;

  public static final int ID_B7 = 56;

  public static final int ID_C0 = 10;

  public static final int ID_C3 = 9;

  public static final int ID_C6 = 5;

  public static final int ID_C7 = 59;

  public static final int ID_D0 = 11;

  public static final int ID_D4 = 0;

  public static final int ID_D6 = 6;

  public static final int ID_D7 = 60;

  /**
   * 0 names the first entry, which is the one position every non-empty array here accepts. ARR_d
   * has no entries, so even 0 is out of range for it.
   */
  public static final int ID_E = 0;

  public static final int ID_E0 = 12;

  public static final int ID_E6 = 7;

  public static final int ID_E7 = 61;

  public static final int ID_F = 1;

  public static final int ID_F0 = 13;

  public static final int ID_F3 = 0;

  public static final int ID_F6 = 8;

  public static final int ID_F7 = 62;

  public static final int ID_G = 2;

  public static final int ID_G0 = 14;

  public static final int ID_G3 = 1;

  public static final int ID_G4 = 0;

  public static final int ID_G5 = 0;

  public static final int ID_G6 = 9;

  public static final int ID_G7 = 63;

  public static final int ID_H = 3;

  public static final int ID_H0 = 15;

  public static final int ID_H3 = 2;

  public static final int ID_H4 = 1;

  public static final int ID_H5 = 1;

  public static final int ID_H6 = 10;

  public static final int ID_H7 = 64;

  public static final int ID_I = 4;

  public static final int ID_I0 = 16;

  public static final int ID_I2 = 0;

  public static final int ID_I4 = 2;

  public static final int ID_I5 = 2;

  public static final int ID_I6 = 11;

  public static final int ID_I7 = 65;

  public static final int ID_J = 5;

  public static final int ID_J0 = 17;

  public static final int ID_J2 = 1;

  public static final int ID_J4 = 3;

  public static final int ID_J5 = 3;

  public static final int ID_J6 = 12;

  /**
   * 66 is the largest value among these constants. ARR_w6 has 67 entries, so 66 is exactly its
   * last position. ARR_C (127 entries), ARR_B1 (124), ARR_E1 (122), ARR_C1 (115) and ARR_A2 (76)
   * also reach it, and every other array is too short.
   */
  public static final int ID_J7 = 66;

  public static final int ID_K = 6;

  public static final int ID_K0 = 18;

  public static final int ID_K2 = 2;

  public static final int ID_K3 = 0;

  public static final int ID_K4 = 4;

  public static final int ID_K5 = 4;

  public static final int ID_K6 = 13;

  public static final int ID_L = 7;

  public static final int ID_L0 = 19;

  public static final int ID_L3 = 1;

  public static final int ID_L4 = 5;

  public static final int ID_L5 = 5;

  public static final int ID_L6 = 14;

  public static final int ID_L7 = 0;

  public static final int ID_M = 8;

  public static final int ID_M0 = 20;

  public static final int ID_M1 = 0;

  public static final int ID_M2 = 0;

  public static final int ID_M4 = 6;

  public static final int ID_M5 = 6;

  public static final int ID_M6 = 15;

  public static final int ID_M7 = 1;

  public static final int ID_N = 9;

  public static final int ID_N0 = 21;

  public static final int ID_N1 = 1;

  public static final int ID_N2 = 1;

  public static final int ID_N3 = 0;

  public static final int ID_N4 = 7;

  public static final int ID_N5 = 7;

  public static final int ID_N6 = 16;

  public static final int ID_N7 = 2;

  public static final int ID_O = 10;

  public static final int ID_O0 = 22;

  public static final int ID_O2 = 2;

  public static final int ID_O3 = 1;

  public static final int ID_O4 = 8;

  public static final int ID_O5 = 8;

  public static final int ID_O6 = 17;

  public static final int ID_P = 11;

  public static final int ID_P0 = 23;

  public static final int ID_P1 = 0;

  public static final int ID_P2 = 3;

  public static final int ID_P4 = 9;

  public static final int ID_P5 = 9;

  public static final int ID_P6 = 18;

  public static final int ID_Q0 = 24;

  public static final int ID_Q1 = 1;

  public static final int ID_Q2 = 4;

  public static final int ID_Q3 = 0;

  public static final int ID_Q5 = 10;

  public static final int ID_Q6 = 19;

  public static final int ID_Q7 = 0;

  public static final int ID_R0 = 25;

  public static final int ID_R1 = 2;

  public static final int ID_R2 = 5;

  public static final int ID_R3 = 1;

  public static final int ID_R5 = 11;

  public static final int ID_R6 = 20;

  public static final int ID_R7 = 1;

  public static final int ID_S0 = 26;

  public static final int ID_S1 = 3;

  public static final int ID_S2 = 6;

  public static final int ID_S3 = 2;

  public static final int ID_S4 = 0;

  public static final int ID_S5 = 12;

  public static final int ID_S6 = 21;

  public static final int ID_S7 = 2;

  public static final int ID_T0 = 27;

  public static final int ID_T1 = 4;

  public static final int ID_T2 = 7;

  public static final int ID_T4 = 2;

  public static final int ID_T5 = 13;

  public static final int ID_T6 = 22;

  public static final int ID_T7 = 3;

  public static final int ID_U = 0;

  public static final int ID_U0 = 28;

  public static final int ID_U1 = 5;

  public static final int ID_U2 = 8;

  public static final int ID_U3 = 0;

  public static final int ID_U4 = 3;

  public static final int ID_U5 = 14;

  public static final int ID_U6 = 23;

  public static final int ID_U7 = 4;

  public static final int ID_V = 1;

  public static final int ID_V0 = 29;

  public static final int ID_V1 = 6;

  public static final int ID_V2 = 9;

  public static final int ID_V3 = 1;

  public static final int ID_V4 = 4;

  public static final int ID_V5 = 15;

  public static final int ID_V6 = 24;

  public static final int ID_V7 = 5;

  public static final int ID_W = 2;

  public static final int ID_W0 = 30;

  public static final int ID_W1 = 7;

  public static final int ID_W2 = 10;

  public static final int ID_W3 = 2;

  public static final int ID_W4 = 5;

  public static final int ID_W5 = 16;

  public static final int ID_W6 = 25;

  public static final int ID_W7 = 6;

  public static final int ID_X = 3;

  public static final int ID_X0 = 31;

  public static final int ID_X1 = 8;

  public static final int ID_X2 = 11;

  public static final int ID_X4 = 6;

  public static final int ID_X5 = 17;

  public static final int ID_X6 = 26;

  public static final int ID_X7 = 7;

  public static final int ID_Y = 4;

  public static final int ID_Y0 = 32;

  public static final int ID_Y1 = 9;

  public static final int ID_Y2 = 12;

  public static final int ID_Y4 = 7;

  public static final int ID_Y5 = 18;

  public static final int ID_Y6 = 27;

  public static final int ID_Z = 5;

  public static final int ID_Z0 = 33;

  public static final int ID_Z1 = 10;

  public static final int ID_Z2 = 13;

  public static final int ID_Z3 = 0;

  public static final int ID_Z4 = 8;

  public static final int ID_Z5 = 19;

  public static final int ID_Z6 = 28;

  public static final int ID_a0 = 6;

  public static final int ID_a1 = 34;

  public static final int ID_a2 = 11;

  public static final int ID_a3 = 14;

  public static final int ID_a4 = 1;

  public static final int ID_a5 = 9;

  public static final int ID_a6 = 20;

  public static final int ID_a7 = 29;

  public static final int ID_b0 = 7;

  public static final int ID_b1 = 35;

  public static final int ID_b2 = 12;

  public static final int ID_b3 = 15;

  public static final int ID_b4 = 2;

  public static final int ID_b5 = 10;

  public static final int ID_b6 = 21;

  public static final int ID_b7 = 30;

  public static final int ID_c0 = 8;

  public static final int ID_c1 = 36;

  public static final int ID_c2 = 15;

  public static final int ID_c3 = 16;

  public static final int ID_c4 = 3;

  public static final int ID_c5 = 11;

  public static final int ID_c6 = 22;

  public static final int ID_c7 = 31;

  public static final int ID_d0 = 9;

  public static final int ID_d1 = 37;

  public static final int ID_d2 = 16;

  public static final int ID_d3 = 19;

  public static final int ID_d4 = 4;

  public static final int ID_d5 = 12;

  public static final int ID_d6 = 23;

  public static final int ID_d7 = 32;

  public static final int ID_e0 = 10;

  public static final int ID_e1 = 39;

  public static final int ID_e3 = 20;

  public static final int ID_e5 = 13;

  public static final int ID_e6 = 24;

  public static final int ID_e7 = 33;

  public static final int ID_f0 = 11;

  public static final int ID_f1 = 40;

  public static final int ID_f2 = 0;

  public static final int ID_f5 = 14;

  public static final int ID_f6 = 25;

  public static final int ID_f7 = 34;

  public static final int ID_g0 = 12;

  /**
   * 41 is the last position of ARR_r0, which holds 42 entries. Constants from 42 upward, such as
   * ID_n7, fall outside ARR_r0 and fit only the six longer arrays listed at ID_A7.
   */
  public static final int ID_g1 = 41;

  public static final int ID_g3 = 0;

  public static final int ID_g5 = 15;

  public static final int ID_g7 = 35;

  public static final int ID_h0 = 13;

  public static final int ID_h2 = 0;

  public static final int ID_h3 = 1;

  public static final int ID_h5 = 16;

  public static final int ID_h6 = 0;

  public static final int ID_h7 = 36;

  public static final int ID_i0 = 14;

  public static final int ID_i1 = 0;

  public static final int ID_i2 = 1;

  public static final int ID_i3 = 2;

  public static final int ID_i5 = 17;

  public static final int ID_i6 = 1;

  public static final int ID_i7 = 37;

  public static final int ID_j0 = 15;

  public static final int ID_j1 = 1;

  public static final int ID_j5 = 18;

  public static final int ID_j6 = 2;

  public static final int ID_j7 = 38;

  public static final int ID_k0 = 16;

  public static final int ID_k1 = 2;

  public static final int ID_k3 = 1;

  public static final int ID_k5 = 19;

  public static final int ID_k6 = 3;

  public static final int ID_k7 = 39;

  public static final int ID_l = 0;

  public static final int ID_l0 = 17;

  public static final int ID_l1 = 3;

  public static final int ID_l3 = 2;

  public static final int ID_l5 = 20;

  public static final int ID_l6 = 4;

  public static final int ID_l7 = 40;

  public static final int ID_m = 1;

  public static final int ID_m0 = 18;

  public static final int ID_m1 = 4;

  public static final int ID_m2 = 0;

  public static final int ID_m3 = 3;

  public static final int ID_m5 = 21;

  public static final int ID_m6 = 5;

  public static final int ID_m7 = 41;

  public static final int ID_n = 2;

  public static final int ID_n0 = 19;

  public static final int ID_n1 = 5;

  public static final int ID_n2 = 1;

  public static final int ID_n3 = 4;

  public static final int ID_n6 = 6;

  public static final int ID_n7 = 42;

  public static final int ID_o = 3;

  public static final int ID_o0 = 20;

  public static final int ID_o1 = 6;

  public static final int ID_o2 = 2;

  public static final int ID_o3 = 6;

  public static final int ID_o6 = 7;

  public static final int ID_o7 = 43;

  public static final int ID_p = 4;

  public static final int ID_p3 = 7;

  public static final int ID_p5 = 0;

  public static final int ID_p6 = 8;

  public static final int ID_p7 = 44;

  public static final int ID_q = 5;

  public static final int ID_q3 = 8;

  public static final int ID_q5 = 1;

  public static final int ID_q6 = 9;

  public static final int ID_q7 = 45;

  public static final int ID_r = 6;

  public static final int ID_r1 = 0;

  public static final int ID_r3 = 9;

  public static final int ID_r5 = 2;

  public static final int ID_r6 = 10;

  public static final int ID_r7 = 46;

  public static final int ID_s = 7;

  public static final int ID_s0 = 0;

  public static final int ID_s1 = 1;

  public static final int ID_s5 = 3;

  public static final int ID_s6 = 12;

  public static final int ID_s7 = 47;

  public static final int ID_t0 = 1;

  public static final int ID_t3 = 0;

  public static final int ID_t5 = 4;

  public static final int ID_t6 = 14;

  public static final int ID_t7 = 48;

  public static final int ID_u0 = 2;

  public static final int ID_u1 = 0;

  public static final int ID_u3 = 1;

  public static final int ID_u5 = 5;

  public static final int ID_u7 = 49;

  public static final int ID_v = 0;

  public static final int ID_v0 = 3;

  public static final int ID_v1 = 1;

  public static final int ID_v3 = 2;

  public static final int ID_v5 = 6;

  public static final int ID_v6 = 0;

  public static final int ID_v7 = 50;

  public static final int ID_w = 1;

  public static final int ID_w0 = 4;

  public static final int ID_w1 = 2;

  public static final int ID_w3 = 3;

  public static final int ID_w5 = 7;

  public static final int ID_w7 = 51;

  public static final int ID_x = 2;

  public static final int ID_x0 = 5;

  public static final int ID_x3 = 4;

  public static final int ID_x4 = 0;

  public static final int ID_x6 = 0;

  public static final int ID_x7 = 52;

  public static final int ID_y0 = 6;

  public static final int ID_y3 = 5;

  public static final int ID_y6 = 1;

  public static final int ID_y7 = 53;

  public static final int ID_z0 = 7;

  public static final int ID_z3 = 6;

  public static final int ID_z6 = 2;

  /**
   * 54 needs an array of at least 55 entries, so, as with ID_A7, only the six longest arrays here
   * can take it.
   */
  public static final int ID_z7 = 54;

  /**
   * Holds 29 ascending values at positions 0 to 28; for example, position 13 reads 2130969072.
   * Some of these values recur elsewhere at other positions. 2130969801 is entry 28 here but entry
   * 5 of ARR_e, and the run 2130968856 to 2130968861 sits at positions 3 to 8 here but 5 to 10 in
   * ARR_O7. Inserting a value ahead of an entry moves that entry and all later ones up by one, so
   * every position constant used past that point would have to grow by one.
   */
  public static final int[] ARR_a = new int[]{
    2130968647,
    2130968654,
    2130968655,
    2130968856,
    2130968857,
    2130968858,
    2130968859,
    2130968860,
    2130968861,
    2130968899,
    2130968924,
    2130968925,
    2130968959,
    2130969072,
    2130969079,
    2130969085,
    2130969086,
    2130969090,
    2130969110,
    2130969134,
    2130969257,
    2130969461,
    2130969514,
    2130969533,
    2130969534,
    2130969650,
    2130969654,
    2130969788,
    2130969801
  };

  /**
   * Has one element, so position 0 is the only valid index. Its value also opens ARR_G1, ARR_C2
   * and ARR_q4, each at position 0.
   */
  public static final int[] ARR_b = new int[]{
    16842931
  };

  /**
   * The final modifier fixes only the reference: elements can still be assigned. Each array is a
   * single object shared by every reader, so such a write is seen everywhere in the process. This
   * single value is also entry 0 of ARR_q0, whose entry 1 is the first entry of ARR_S.
   */
  public static final int[] ARR_c = new int[]{
    16843071
  };

  /**
   * Has no entries, so its length is 0. Any index, 0 included, throws
   * ArrayIndexOutOfBoundsException, and a loop over it runs zero times. Code that takes an element
   * without checking the length first fails on this array.
   */
  public static final int[] ARR_d = new int[]{
  };

  /**
   * Five of its six values also appear in ARR_a, but at other positions. 2130969072 is entry 3
   * here and entry 13 there. 2130968792 is the one value not in ARR_a, and it shifts the last
   * three entries so they do not line up with ARR_a.
   */
  public static final int[] ARR_e = new int[]{
    2130968647,
    2130968654,
    2130968792,
    2130969072,
    2130969654,
    2130969801
  };

  public static final int[] ARR_f = new int[]{
    2130968985,
    2130969116
  };

  public static final int[] ARR_g = new int[]{
    16842994,
    2130968708,
    2130968709,
    2130969246,
    2130969247,
    2130969457,
    2130969595,
    2130969599
  };

  /**
   * Holds the same six values, in the same order, as ARR_z5. They are still two separate array
   * objects: == between them is false, Arrays.equals is true, and a write into one is not seen
   * through the other.
   */
  public static final int[] ARR_h = new int[]{
    16843036,
    16843156,
    16843157,
    16843158,
    16843532,
    16843533
  };

  /**
   * 16843161 is entry 1 here but entry 0 in ARR_j and in ARR_A5. The position to use depends on
   * which of these arrays is read.
   */
  public static final int[] ARR_i = new int[]{
    16842960,
    16843161
  };

  public static final int[] ARR_j = new int[]{
    16843161,
    16843849,
    16843850,
    16843851
  };

  /**
   * Of its eight entries, 2130968959 is at position 3. ARR_J1 lists the other positions this value
   * takes.
   */
  public static final int[] ARR_k = new int[]{
    16842964,
    16843919,
    16844096,
    2130968959,
    2130968987,
    2130969236,
    2130969237,
    2130969640
  };

  public static final int[] ARR_t = new int[]{
    2130969634,
    2130969635,
    2130969637,
    2130969638
  };

  public static final int[] ARR_u = new int[]{
    2130969232,
    2130969233,
    2130969234
  };

  public static final int[] ARR_y = new int[]{
    16843033,
    2130969625,
    2130969786,
    2130969787
  };

  public static final int[] ARR_z = new int[]{
    16843074,
    2130969782,
    2130969783,
    2130969784
  };

  /**
   * Seven entries, ascending. 16842804 is at position 0 here and also at position 0 in ARR_B,
   * ARR_r0, ARR_T3, ARR_K7 and ARR_P7. A constant of 0 therefore reads that same value from any of
   * these six arrays.
   */
  public static final int[] ARR_A = new int[]{
    16842804,
    16843117,
    16843118,
    16843119,
    16843120,
    16843666,
    16843667
  };

  /**
   * Holds 22 entries, so valid positions run from 0 to 21. The last entry, 2130969758, is at
   * position 21.
   */
  public static final int[] ARR_B = new int[]{
    16842804,
    2130968641,
    2130968642,
    2130968643,
    2130968644,
    2130968645,
    2130968937,
    2130968939,
    2130968940,
    2130968941,
    2130968943,
    2130968944,
    2130968945,
    2130968946,
    2130968963,
    2130969019,
    2130969050,
    2130969059,
    2130969161,
    2130969239,
    2130969703,
    2130969758
  };

  /**
   * The longest array in this class, with 127 ascending entries at positions 0 to 126. Every
   * position constant here fits inside it. Its first two entries are 16842839 and 16842926, so any
   * insertion before them moves all 127 positions.
   */
  public static final int[] ARR_C = new int[]{
    16842839,
    16842926,
    2130968578,
    2130968579,
    2130968580,
    2130968581,
    2130968582,
    2130968583,
    2130968584,
    2130968585,
    2130968586,
    2130968587,
    2130968588,
    2130968589,
    2130968590,
    2130968592,
    2130968593,
    2130968594,
    2130968595,
    2130968596,
    2130968597,
    2130968598,
    2130968599,
    2130968600,
    2130968601,
    2130968602,
    2130968603,
    2130968604,
    2130968605,
    2130968606,
    2130968607,
    2130968608,
    2130968609,
    2130968610,
    2130968615,
    2130968618,
    2130968619,
    2130968620,
    2130968621,
    2130968640,
    2130968683,
    2130968701,
    2130968702,
    2130968703,
    2130968704,
    2130968705,
    2130968711,
    2130968712,
    2130968739,
    2130968749,
    2130968806,
    2130968807,
    2130968808,
    2130968810,
    2130968811,
    2130968812,
    2130968813,
    2130968830,
    2130968832,
    2130968843,
    2130968871,
    2130968915,
    2130968920,
    2130968921,
    2130968927,
    2130968932,
    2130968950,
    2130968951,
    2130968955,
    2130968956,
    2130968958,
    2130969085,
    2130969104,
    2130969242,
    2130969243,
    2130969244,
    2130969245,
    2130969248,
    2130969249,
    2130969250,
    2130969251,
    2130969252,
    2130969253,
    2130969254,
    2130969255,
    2130969256,
    2130969489,
    2130969490,
    2130969491,
    2130969513,
    2130969515,
    2130969541,
    2130969543,
    2130969544,
    2130969545,
    2130969568,
    2130969573,
    2130969575,
    2130969576,
    2130969610,
    2130969611,
    2130969667,
    2130969726,
    2130969728,
    2130969729,
    2130969730,
    2130969732,
    2130969733,
    2130969734,
    2130969735,
    2130969746,
    2130969747,
    2130969803,
    2130969804,
    2130969806,
    2130969807,
    2130969841,
    2130969856,
    2130969857,
    2130969858,
    2130969859,
    2130969860,
    2130969861,
    2130969862,
    2130969863,
    2130969864,
    2130969865
  };

  public static final int[] ARR_D = new int[]{
    2130968648,
    2130968658,
    2130968659,
    2130968661,
    2130968662,
    2130968663,
    2130969087,
    2130969088,
    2130969402,
    2130969468,
    2130969839,
    2130969840
  };

  /**
   * Nine entries. Position 0 holds 16843065 and position 8 holds 2130969820.
   */
  public static final int[] ARR_Q = new int[]{
    16843065,
    2130969077,
    2130969111,
    2130969418,
    2130969587,
    2130969589,
    2130969815,
    2130969818,
    2130969820
  };

  /**
   * The tail values 2130969482, 2130969484 and 2130969485 sit at positions 9 to 11 here and at
   * positions 16 to 18 of ARR_T.
   */
  public static final int[] ARR_R = new int[]{
    2130968656,
    2130968959,
    2130969004,
    2130969005,
    2130969006,
    2130969007,
    2130969008,
    2130969080,
    2130969460,
    2130969482,
    2130969484,
    2130969485
  };

  /**
   * Two entries. 16843072 is position 0 here but position 1 in ARR_q0.
   */
  public static final int[] ARR_S = new int[]{
    16843072,
    2130969128
  };

  public static final int[] ARR_T = new int[]{
    16843039,
    16843040,
    16843840,
    2130968656,
    2130968670,
    2130968671,
    2130968672,
    2130968673,
    2130968674,
    2130968676,
    2130968677,
    2130968678,
    2130969066,
    2130969359,
    2130969360,
    2130969361,
    2130969482,
    2130969484,
    2130969485,
    2130969488,
    2130969580,
    2130969583
  };

  public static final int[] ARR_p0 = new int[]{
    2130968625
  };

  /**
   * Thirteen entries. The values 2130968862 to 2130968868 appear here without 2130968864 and
   * 2130968867, while ARR_Q4 has the full run. As a result, 2130968865 is entry 10 here but entry
   * 3 of ARR_Q4.
   */
  public static final int[] ARR_q0 = new int[]{
    16843071,
    16843072,
    2130968715,
    2130968716,
    2130968717,
    2130968719,
    2130968720,
    2130968721,
    2130968862,
    2130968863,
    2130968865,
    2130968866,
    2130968868
  };

  /**
   * Holds 42 ascending entries at positions 0 to 41. It is the seventh-longest array in this
   * class, behind ARR_C, ARR_B1, ARR_E1, ARR_C1, ARR_A2 and ARR_w6.
   */
  public static final int[] ARR_r0 = new int[]{
    16842804,
    16842901,
    16842904,
    16842923,
    16843039,
    16843087,
    16843237,
    2130968742,
    2130968743,
    2130968747,
    2130968748,
    2130968750,
    2130968751,
    2130968752,
    2130968754,
    2130968755,
    2130968756,
    2130968757,
    2130968758,
    2130968759,
    2130968760,
    2130968765,
    2130968766,
    2130968767,
    2130968769,
    2130968785,
    2130968786,
    2130968787,
    2130968788,
    2130968789,
    2130968790,
    2130968791,
    2130968975,
    2130969078,
    2130969091,
    2130969096,
    2130969556,
    2130969580,
    2130969583,
    2130969591,
    2130969748,
    2130969763
  };

  /**
   * Seven entries that share 2130969577 and 2130969602 with ARR_f3. They sit at positions 4 and 6
   * here, but at 1 and 2 in ARR_f3.
   */
  public static final int[] ARR_h1 = new int[]{
    2130968741,
    2130968761,
    2130968762,
    2130968763,
    2130969577,
    2130969600,
    2130969602
  };

  public static final int[] ARR_p1 = new int[]{
    2130969112,
    2130969114,
    2130969115
  };

  public static final int[] ARR_q1 = new int[]{
    2130968781,
    2130968784
  };

  /**
   * Three entries. 2130969390 is position 1 here and the only entry of ARR_w4.
   */
  public static final int[] ARR_t1 = new int[]{
    2130968782,
    2130969390,
    2130969578
  };

  /**
   * Holds 23 entries, positions 0 to 22; 2130969788 is at position 18.
   */
  public static final int[] ARR_x1 = new int[]{
    2130968797,
    2130968798,
    2130968799,
    2130968869,
    2130968989,
    2130968990,
    2130968991,
    2130968992,
    2130968993,
    2130968994,
    2130968995,
    2130968996,
    2130969003,
    2130969061,
    2130969409,
    2130969563,
    2130969565,
    2130969641,
    2130969788,
    2130969790,
    2130969791,
    2130969798,
    2130969802
  };

  public static final int[] ARR_y1 = new int[]{
    2130969170,
    2130969171
  };

  public static final int[] ARR_z1 = new int[]{
    16843173,
    16843551,
    16844359,
    2130968626,
    2130969157
  };

  public static final int[] ARR_A1 = new int[]{
    16843015,
    2130968706,
    2130968713,
    2130968714
  };

  /**
   * Holds 124 entries. It is close to ARR_E1, but not identical. Both start with the same 13
   * values, then ARR_E1 inserts 16843189 and 16843190. So 16843551 is entry 13 here but entry 15
   * in ARR_E1, and a position that is right for one array is off by two for the other from that
   * point on.
   */
  public static final int[] ARR_B1 = new int[]{
    16842948,
    16842960,
    16842972,
    16842996,
    16842997,
    16842999,
    16843000,
    16843001,
    16843002,
    16843039,
    16843040,
    16843071,
    16843072,
    16843551,
    16843552,
    16843553,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843701,
    16843702,
    16843770,
    16843840,
    2130968630,
    2130968631,
    2130968665,
    2130968666,
    2130968667,
    2130968734,
    2130968851,
    2130968852,
    2130968936,
    2130969030,
    2130969031,
    2130969032,
    2130969033,
    2130969034,
    2130969035,
    2130969036,
    2130969037,
    2130969038,
    2130969039,
    2130969040,
    2130969041,
    2130969042,
    2130969044,
    2130969045,
    2130969046,
    2130969047,
    2130969048,
    2130969068,
    2130969172,
    2130969173,
    2130969174,
    2130969175,
    2130969176,
    2130969177,
    2130969178,
    2130969179,
    2130969180,
    2130969181,
    2130969182,
    2130969183,
    2130969184,
    2130969185,
    2130969186,
    2130969187,
    2130969188,
    2130969189,
    2130969190,
    2130969191,
    2130969192,
    2130969193,
    2130969194,
    2130969195,
    2130969196,
    2130969197,
    2130969198,
    2130969199,
    2130969200,
    2130969201,
    2130969202,
    2130969203,
    2130969204,
    2130969205,
    2130969206,
    2130969207,
    2130969208,
    2130969209,
    2130969210,
    2130969211,
    2130969212,
    2130969213,
    2130969214,
    2130969215,
    2130969216,
    2130969217,
    2130969219,
    2130969220,
    2130969221,
    2130969222,
    2130969223,
    2130969224,
    2130969225,
    2130969226,
    2130969227,
    2130969230,
    2130969235,
    2130969451,
    2130969452,
    2130969497,
    2130969505,
    2130969511,
    2130969535,
    2130969536,
    2130969537,
    2130969823,
    2130969825,
    2130969827,
    2130969846
  };

  /**
   * Holds 115 ascending entries at positions 0 to 114. Its first entry, 16842948, matches the
   * first entry of ARR_B1, ARR_E1 and ARR_A2.
   */
  public static final int[] ARR_C1 = new int[]{
    16842948,
    16842965,
    16842966,
    16842967,
    16842968,
    16842969,
    16842972,
    16842996,
    16842997,
    16842998,
    16842999,
    16843000,
    16843001,
    16843002,
    16843039,
    16843040,
    16843071,
    16843072,
    16843699,
    16843700,
    16843701,
    16843702,
    16843840,
    16844091,
    16844092,
    2130968665,
    2130968666,
    2130968667,
    2130968734,
    2130968773,
    2130968774,
    2130968775,
    2130968776,
    2130968777,
    2130968848,
    2130968851,
    2130968852,
    2130969030,
    2130969031,
    2130969032,
    2130969033,
    2130969034,
    2130969035,
    2130969036,
    2130969037,
    2130969038,
    2130969039,
    2130969040,
    2130969041,
    2130969042,
    2130969044,
    2130969045,
    2130969046,
    2130969047,
    2130969048,
    2130969068,
    2130969164,
    2130969172,
    2130969173,
    2130969174,
    2130969175,
    2130969176,
    2130969177,
    2130969178,
    2130969179,
    2130969180,
    2130969181,
    2130969182,
    2130969183,
    2130969184,
    2130969185,
    2130969186,
    2130969187,
    2130969188,
    2130969189,
    2130969190,
    2130969191,
    2130969192,
    2130969193,
    2130969194,
    2130969195,
    2130969196,
    2130969197,
    2130969198,
    2130969199,
    2130969200,
    2130969201,
    2130969202,
    2130969203,
    2130969204,
    2130969205,
    2130969206,
    2130969207,
    2130969208,
    2130969209,
    2130969210,
    2130969211,
    2130969212,
    2130969213,
    2130969214,
    2130969215,
    2130969216,
    2130969217,
    2130969219,
    2130969220,
    2130969221,
    2130969222,
    2130969223,
    2130969224,
    2130969225,
    2130969226,
    2130969227,
    2130969230,
    2130969231,
    2130969235
  };

  public static final int[] ARR_D1 = new int[]{
    2130968854,
    2130969510
  };

  /**
   * Holds 122 entries. Compared with ARR_B1, it adds some values, such as 2130968847 and
   * 2130968914, and lacks others, such as 2130969190, so its positions drift from ARR_B1 in both
   * directions.
   */
  public static final int[] ARR_E1 = new int[]{
    16842948,
    16842960,
    16842972,
    16842996,
    16842997,
    16842999,
    16843000,
    16843001,
    16843002,
    16843039,
    16843040,
    16843071,
    16843072,
    16843189,
    16843190,
    16843551,
    16843552,
    16843553,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843701,
    16843702,
    16843770,
    16843840,
    2130968630,
    2130968631,
    2130968665,
    2130968666,
    2130968667,
    2130968734,
    2130968847,
    2130968851,
    2130968852,
    2130968914,
    2130968936,
    2130969030,
    2130969031,
    2130969032,
    2130969033,
    2130969034,
    2130969035,
    2130969036,
    2130969037,
    2130969038,
    2130969039,
    2130969040,
    2130969041,
    2130969042,
    2130969044,
    2130969045,
    2130969046,
    2130969047,
    2130969048,
    2130969068,
    2130969172,
    2130969173,
    2130969174,
    2130969175,
    2130969176,
    2130969177,
    2130969178,
    2130969179,
    2130969180,
    2130969181,
    2130969182,
    2130969183,
    2130969184,
    2130969185,
    2130969186,
    2130969187,
    2130969188,
    2130969189,
    2130969191,
    2130969192,
    2130969193,
    2130969194,
    2130969195,
    2130969196,
    2130969197,
    2130969198,
    2130969199,
    2130969200,
    2130969201,
    2130969202,
    2130969203,
    2130969204,
    2130969205,
    2130969206,
    2130969207,
    2130969208,
    2130969209,
    2130969210,
    2130969211,
    2130969212,
    2130969214,
    2130969215,
    2130969216,
    2130969217,
    2130969219,
    2130969220,
    2130969221,
    2130969222,
    2130969223,
    2130969224,
    2130969225,
    2130969226,
    2130969227,
    2130969230,
    2130969235,
    2130969451,
    2130969452,
    2130969497,
    2130969505,
    2130969511,
    2130969537,
    2130969825,
    2130969827
  };

  public static final int[] ARR_F1 = new int[]{
    2130969156,
    2130969639
  };

  /**
   * Seven entries beginning with 16842931, the sole entry of ARR_b.
   */
  public static final int[] ARR_G1 = new int[]{
    16842931,
    2130969167,
    2130969168,
    2130969169,
    2130969218,
    2130969228,
    2130969229
  };

  public static final int[] ARR_H1 = new int[]{
    2130968638,
    2130968893,
    2130968894,
    2130968895,
    2130968896,
    2130968897,
    2130968898,
    2130968900,
    2130968901,
    2130968902,
    2130969415
  };

  public static final int[] ARR_I1 = new int[]{
    2130968636,
    2130968637,
    2130968664,
    2130968805,
    2130968942,
    2130969065,
    2130969609,
    2130969770
  };

  /**
   * Its only entry, 2130968959, recurs across many arrays at different positions. It is entry 12
   * of ARR_a, 3 of ARR_k, 1 of ARR_R, ARR_K1 and ARR_o4, 4 of ARR_O1, 9 of ARR_L2, 8 of ARR_q4 and
   * 6 of ARR_o5.
   */
  public static final int[] ARR_J1 = new int[]{
    2130968959
  };

  public static final int[] ARR_K1 = new int[]{
    2130968796,
    2130968959,
    2130968997,
    2130969078,
    2130969591,
    2130969596
  };

  /**
   * Two entries. The first, 2130968668, is also the only entry of ARR_e2, so position 0 gives the
   * same value from either array.
   */
  public static final int[] ARR_L1 = new int[]{
    2130968668,
    2130968669
  };

  public static final int[] ARR_O1 = new int[]{
    16842766,
    2130968656,
    2130968657,
    2130968682,
    2130968959,
    2130968975,
    2130969009,
    2130969010,
    2130969078,
    2130969089,
    2130969408,
    2130969531,
    2130969556,
    2130969580,
    2130969583,
    2130969591,
    2130969835
  };

  public static final int[] ARR_e2 = new int[]{
    2130968668
  };

  public static final int[] ARR_g2 = new int[]{
    2130969145,
    2130969240
  };

  /**
   * Seven consecutive values, 2130969051 to 2130969057. Here entry i equals 2130969051 + i, so
   * position 4 reads 2130969055.
   */
  public static final int[] ARR_j2 = new int[]{
    2130969051,
    2130969052,
    2130969053,
    2130969054,
    2130969055,
    2130969056,
    2130969057
  };

  public static final int[] ARR_k2 = new int[]{
    16844082,
    16844083,
    16844095,
    16844143,
    16844144,
    2130969049,
    2130969058,
    2130969059,
    2130969060,
    2130969832
  };

  public static final int[] ARR_l2 = new int[]{
    16843017,
    16843264,
    2130969062
  };

  /**
   * Three entries. ARR_q2 holds the same values without the middle one, so 16842961 is entry 2
   * here but entry 1 there. This shows that removing an entry shortens every later position by
   * one.
   */
  public static final int[] ARR_p2 = new int[]{
    16842755,
    16842960,
    16842961
  };

  /**
   * Two entries. Position 1 is valid here, but position 2, which is valid in ARR_p2, throws.
   */
  public static final int[] ARR_q2 = new int[]{
    16842755,
    16842961
  };

  public static final int[] ARR_r2 = new int[]{
    16843165,
    16843166,
    16843169,
    16843170,
    16843171,
    16843172,
    16843265,
    16843275,
    16844048,
    16844049,
    16844050,
    16844051
  };

  public static final int[] ARR_s2 = new int[]{
    16843173,
    16844052
  };

  public static final int[] ARR_t2 = new int[]{
    2130968628,
    2130968679,
    2130968700,
    2130968870,
    2130968890,
    2130969105,
    2130969106,
    2130969107,
    2130969108,
    2130969480,
    2130969558,
    2130969559,
    2130969560,
    2130969848
  };

  /**
   * Its seven values equal positions 13 to 19 of ARR_T in the same order. Position i here
   * therefore matches position i + 13 there; for example, 2130969482 is entry 3 here and entry 16
   * there.
   */
  public static final int[] ARR_u2 = new int[]{
    2130969359,
    2130969360,
    2130969361,
    2130969482,
    2130969484,
    2130969485,
    2130969488
  };

  /**
   * Holds 19 entries. Positions 1 to 11 equal positions 0 to 10 of ARR_Y7, so the same values sit
   * one position lower in ARR_Y7.
   */
  public static final int[] ARR_v2 = new int[]{
    16843551,
    16843552,
    16843553,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843770,
    16843840,
    2130968892,
    2130969064,
    2130969451,
    2130969453,
    2130969823,
    2130969825,
    2130969827
  };

  /**
   * Holds 21 entries. The first 16 match ARR_y2 exactly, but the tail is 2130969850 to 2130969854
   * here and 2130969849 to 2130969853 there. As a result, 2130969850 is entry 16 here but entry 17
   * in ARR_y2.
   */
  public static final int[] ARR_w2 = new int[]{
    16843551,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843770,
    16843840,
    2130968892,
    2130969064,
    2130969451,
    2130969453,
    2130969825,
    2130969827,
    2130969850,
    2130969851,
    2130969852,
    2130969853,
    2130969854
  };

  public static final int[] ARR_x2 = new int[]{
    2130968892,
    2130968936,
    2130969064,
    2130969154,
    2130969453,
    2130969497,
    2130969499,
    2130969500,
    2130969501,
    2130969502,
    2130969603,
    2130969825
  };

  /**
   * Also holds 21 entries. Only position 16, which holds 2130969849, has no counterpart in ARR_w2.
   */
  public static final int[] ARR_y2 = new int[]{
    16843551,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843770,
    16843840,
    2130968892,
    2130969064,
    2130969451,
    2130969453,
    2130969825,
    2130969827,
    2130969849,
    2130969850,
    2130969851,
    2130969852,
    2130969853
  };

  public static final int[] ARR_z2 = new int[]{
    2130969064,
    2130969453,
    2130969454,
    2130969455,
    2130969470,
    2130969472,
    2130969473,
    2130969829,
    2130969830,
    2130969831,
    2130969843,
    2130969844,
    2130969845
  };

  /**
   * Holds 76 ascending entries at positions 0 to 75. It is the shortest of the six arrays that can
   * take position constants above 66.
   */
  public static final int[] ARR_A2 = new int[]{
    16842948,
    16842996,
    16842997,
    16842999,
    16843000,
    16843001,
    16843002,
    16843701,
    16843702,
    2130968665,
    2130968666,
    2130968667,
    2130968734,
    2130968851,
    2130968852,
    2130969068,
    2130969172,
    2130969173,
    2130969174,
    2130969175,
    2130969176,
    2130969177,
    2130969178,
    2130969179,
    2130969180,
    2130969181,
    2130969182,
    2130969183,
    2130969184,
    2130969185,
    2130969186,
    2130969187,
    2130969188,
    2130969189,
    2130969190,
    2130969191,
    2130969192,
    2130969193,
    2130969194,
    2130969195,
    2130969196,
    2130969197,
    2130969198,
    2130969199,
    2130969200,
    2130969201,
    2130969202,
    2130969203,
    2130969204,
    2130969205,
    2130969207,
    2130969208,
    2130969209,
    2130969210,
    2130969211,
    2130969212,
    2130969213,
    2130969214,
    2130969215,
    2130969216,
    2130969217,
    2130969219,
    2130969220,
    2130969221,
    2130969222,
    2130969223,
    2130969224,
    2130969225,
    2130969226,
    2130969227,
    2130969230,
    2130969235,
    2130969403,
    2130969411,
    2130969417,
    2130969421
  };

  public static final int[] ARR_B2 = new int[]{
    16842927,
    16842948,
    16843046,
    16843047,
    16843048,
    2130968925,
    2130968930,
    2130969412,
    2130969590
  };

  public static final int[] ARR_C2 = new int[]{
    16842931,
    16842996,
    16842997,
    16843137
  };

  public static final int[] ARR_D2 = new int[]{
    2130969109,
    2130969113
  };

  public static final int[] ARR_E2 = new int[]{
    16843436,
    16843437
  };

  public static final int[] ARR_F2 = new int[]{
    2130968649,
    2130968650,
    2130968651,
    2130968652
  };

  /**
   * Six consecutive values, 2130969362 to 2130969367. Here entry i equals 2130969362 + i, so
   * position 5 reads 2130969367.
   */
  public static final int[] ARR_G2 = new int[]{
    2130969362,
    2130969363,
    2130969364,
    2130969365,
    2130969366,
    2130969367
  };

  public static final int[] ARR_H2 = new int[]{
    16843296,
    2130969597,
    2130969598
  };

  /**
   * Holds 21 entries. 2130969580 sits at position 17 here, but at 0 in ARR_M3, 7 in ARR_Q4 and 20
   * in ARR_T, which is four different positions for one value.
   */
  public static final int[] ARR_L2 = new int[]{
    16842964,
    16843191,
    16843192,
    16843193,
    16843194,
    16843237,
    2130968656,
    2130968657,
    2130968878,
    2130968959,
    2130969090,
    2130969092,
    2130969093,
    2130969094,
    2130969097,
    2130969098,
    2130969556,
    2130969580,
    2130969583,
    2130969642,
    2130969643
  };

  public static final int[] ARR_f3 = new int[]{
    2130968740,
    2130969577,
    2130969602
  };

  public static final int[] ARR_j3 = new int[]{
    16843277,
    2130968903,
    2130968904,
    2130968905,
    2130968906,
    2130969467,
    2130969542,
    2130969866,
    2130969867,
    2130969868
  };

  /**
   * Ten entries. 16843191 to 16843194 are positions 0 to 3 here and positions 1 to 4 of ARR_L2.
   */
  public static final int[] ARR_s3 = new int[]{
    16843191,
    16843192,
    16843193,
    16843194,
    2130969126,
    2130969138,
    2130969139,
    2130969146,
    2130969147,
    2130969151
  };

  public static final int[] ARR_D3 = new int[]{
    16843237,
    2130968718,
    2130968742,
    2130968744,
    2130968745,
    2130968746,
    2130968747,
    2130969556,
    2130969580,
    2130969583,
    2130969636,
    2130969642,
    2130969643
  };

  /**
   * Three entries. The first and last match the two entries of ARR_J3. 2130969836 is position 2
   * here, 1 in ARR_J3 and 0 in ARR_D5.
   */
  public static final int[] ARR_E3 = new int[]{
    2130968713,
    2130968733,
    2130969836
  };

  public static final int[] ARR_I3 = new int[]{
    2130968926,
    2130968928,
    2130968929,
    2130968931,
    2130969162
  };

  public static final int[] ARR_J3 = new int[]{
    2130968713,
    2130969836
  };

  /**
   * Two entries, 2130969580 and 2130969583. The same adjacent pair closes ARR_T at positions 20
   * and 21.
   */
  public static final int[] ARR_M3 = new int[]{
    2130969580,
    2130969583
  };

  /**
   * Three entries. Positions 1 and 2 equal those of ARR_T3, and only position 0 differs.
   */
  public static final int[] ARR_P3 = new int[]{
    16843958,
    16844159,
    2130969239
  };

  public static final int[] ARR_T3 = new int[]{
    16842804,
    16844159,
    2130969239
  };

  public static final int[] ARR_X3 = new int[]{
    2130968783,
    2130969155
  };

  public static final int[] ARR_Y3 = new int[]{
    2130969258,
    2130969260,
    2130969460,
    2130969651,
    2130969789
  };

  /**
   * Six entries. 16842766 is position 0 here but position 1 in ARR_f4, which starts with 16842754.
   * The last entry, 16843232, is absent from ARR_f4.
   */
  public static final int[] ARR_e4 = new int[]{
    16842766,
    16842960,
    16843156,
    16843230,
    16843231,
    16843232
  };

  /**
   * Holds 23 ascending entries at positions 0 to 22. Its first five positions after 0 hold the
   * first five values of ARR_e4.
   */
  public static final int[] ARR_f4 = new int[]{
    16842754,
    16842766,
    16842960,
    16843014,
    16843156,
    16843230,
    16843231,
    16843233,
    16843234,
    16843235,
    16843236,
    16843237,
    16843375,
    2130968591,
    2130968611,
    2130968613,
    2130968627,
    2130968855,
    2130969097,
    2130969098,
    2130969469,
    2130969588,
    2130969809
  };

  public static final int[] ARR_g4 = new int[]{
    16842926,
    16843052,
    16843053,
    16843054,
    16843055,
    16843056,
    16843057,
    2130969530,
    2130969644
  };

  public static final int[] ARR_h4 = new int[]{
    2130969422,
    2130969423,
    2130969424,
    2130969425,
    2130969426,
    2130969427
  };

  public static final int[] ARR_i4 = new int[]{
    2130968630,
    2130968631,
    2130968936,
    2130969450,
    2130969452,
    2130969497,
    2130969535,
    2130969536,
    2130969537,
    2130969825
  };

  public static final int[] ARR_j4 = new int[]{
    2130969471,
    2130969474
  };

  public static final int[] ARR_k4 = new int[]{
    2130968634,
    2130968891,
    2130969164,
    2130969428,
    2130969451,
    2130969592
  };

  public static final int[] ARR_l4 = new int[]{
    2130968907,
    2130969165
  };

  public static final int[] ARR_m4 = new int[]{
    2130969700,
    2130969701,
    2130969702
  };

  public static final int[] ARR_n4 = new int[]{
    16843093,
    16843097,
    16843173,
    2130969358,
    2130969580
  };

  public static final int[] ARR_o4 = new int[]{
    2130968656,
    2130968959,
    2130969124,
    2130969125,
    2130969130,
    2130969131,
    2130969135,
    2130969136,
    2130969137,
    2130969149,
    2130969150,
    2130969151,
    2130969160,
    2130969413
  };

  public static final int[] ARR_p4 = new int[]{
    2130969071,
    2130969133,
    2130969414,
    2130969482,
    2130969488
  };

  /**
   * Holds 35 ascending entries at positions 0 to 34. Its first entry equals the sole entry of
   * ARR_b.
   */
  public static final int[] ARR_q4 = new int[]{
    16842931,
    16842964,
    16842973,
    16843039,
    2130968685,
    2130968928,
    2130968929,
    2130968948,
    2130968959,
    2130969071,
    2130969125,
    2130969127,
    2130969129,
    2130969130,
    2130969131,
    2130969132,
    2130969137,
    2130969138,
    2130969139,
    2130969140,
    2130969141,
    2130969142,
    2130969143,
    2130969144,
    2130969148,
    2130969151,
    2130969152,
    2130969413,
    2130969580,
    2130969583,
    2130969645,
    2130969646,
    2130969647,
    2130969648,
    2130969810
  };

  public static final int[] ARR_r4 = new int[]{
    2130968780,
    2130969699
  };

  public static final int[] ARR_s4 = new int[]{
    2130968639,
    2130968933,
    2130968934,
    2130968935,
    2130969238,
    2130969399,
    2130969410,
    2130969456,
    2130969465,
    2130969476,
    2130969557,
    2130969620,
    2130969621,
    2130969622,
    2130969623,
    2130969624,
    2130969811,
    2130969812,
    2130969813
  };

  public static final int[] ARR_t4 = new int[]{
    16843126,
    16843465,
    2130969479
  };

  public static final int[] ARR_u4 = new int[]{
    2130969633
  };

  public static final int[] ARR_v4 = new int[]{
    16842972,
    16843551,
    2130969206,
    2130969451,
    2130969846
  };

  public static final int[] ARR_w4 = new int[]{
    2130969390
  };

  public static final int[] ARR_y4 = new int[]{
    2130969419,
    2130969838
  };

  public static final int[] ARR_z4 = new int[]{
    2130969481,
    2130969487
  };

  public static final int[] ARR_A4 = new int[]{
    16842948,
    16842987,
    16842993,
    2130969011,
    2130969012,
    2130969013,
    2130969014,
    2130969015,
    2130969166,
    2130969555,
    2130969608,
    2130969626
  };

  public static final int[] ARR_B4 = new int[]{
    2130969119
  };

  public static final int[] ARR_C4 = new int[]{
    2130968675
  };

  public static final int[] ARR_E4 = new int[]{
    16842970,
    16843039,
    16843296,
    16843364,
    2130968785,
    2130968846,
    2130968908,
    2130969067,
    2130969099,
    2130969163,
    2130969538,
    2130969539,
    2130969566,
    2130969567,
    2130969649,
    2130969658,
    2130969847
  };

  /**
   * Ten ascending entries with 2130968878 missing from the run. Positions 0 to 4 hold 2130968873
   * to 2130968877, and positions 5 to 9 hold 2130968879 to 2130968883, so from position 5 on,
   * entry i is 2130968874 + i.
   */
  public static final int[] ARR_F4 = new int[]{
    2130968873,
    2130968874,
    2130968875,
    2130968876,
    2130968877,
    2130968879,
    2130968880,
    2130968881,
    2130968882,
    2130968883
  };

  /**
   * Eleven entries. Positions 0 to 6 are the unbroken run 2130968862 to 2130968868, and positions
   * 7 to 10 repeat values found in ARR_L2.
   */
  public static final int[] ARR_Q4 = new int[]{
    2130968862,
    2130968863,
    2130968864,
    2130968865,
    2130968866,
    2130968867,
    2130968868,
    2130969580,
    2130969583,
    2130969642,
    2130969643
  };

  public static final int[] ARR_R4 = new int[]{
    16842766,
    16842788,
    16843078,
    16843486,
    16843487,
    2130969069,
    2130969070,
    2130969158,
    2130969159,
    2130969771,
    2130969772,
    2130969773,
    2130969774,
    2130969775,
    2130969779,
    2130969780,
    2130969781,
    2130969785,
    2130969815,
    2130969816,
    2130969817,
    2130969819
  };

  public static final int[] ARR_n5 = new int[]{
    2130969605,
    2130969606,
    2130969607
  };

  public static final int[] ARR_o5 = new int[]{
    16843039,
    2130968612,
    2130968632,
    2130968653,
    2130968656,
    2130968657,
    2130968959,
    2130969400
  };

  public static final int[] ARR_x5 = new int[]{
    16842930,
    16843126,
    16843131,
    16843362,
    2130969514
  };

  /**
   * Two entries. 2130968853 is position 1 here and position 0 in ARR_a8.
   */
  public static final int[] ARR_y5 = new int[]{
    16842960,
    2130968853
  };

  /**
   * Same values as ARR_h. Either array gives the same element for any index from 0 to 5.
   */
  public static final int[] ARR_z5 = new int[]{
    16843036,
    16843156,
    16843157,
    16843158,
    16843532,
    16843533
  };

  /**
   * Its one entry, 16843161, also appears as entry 1 of ARR_i and entry 0 of ARR_j.
   */
  public static final int[] ARR_A5 = new int[]{
    16843161
  };

  public static final int[] ARR_B5 = new int[]{
    2130968909
  };

  public static final int[] ARR_C5 = new int[]{
    16843044,
    16843045,
    16843074,
    2130969594,
    2130969619,
    2130969663,
    2130969664,
    2130969668,
    2130969776,
    2130969777,
    2130969778,
    2130969814,
    2130969821,
    2130969822
  };

  public static final int[] ARR_D5 = new int[]{
    2130969836
  };

  public static final int[] ARR_E5 = new int[]{
    16842754,
    16842994,
    16843087
  };

  /**
   * Holds 26 ascending entries, with 2130969693 and 2130969695 absent. Entry i equals 2130969671 +
   * i only up to position 21. Position 22 holds 2130969694, and position 25 holds 2130969698.
   */
  public static final int[] ARR_F5 = new int[]{
    2130969671,
    2130969672,
    2130969673,
    2130969674,
    2130969675,
    2130969676,
    2130969677,
    2130969678,
    2130969679,
    2130969680,
    2130969681,
    2130969682,
    2130969683,
    2130969684,
    2130969685,
    2130969686,
    2130969687,
    2130969688,
    2130969689,
    2130969690,
    2130969691,
    2130969692,
    2130969694,
    2130969696,
    2130969697,
    2130969698
  };

  public static final int[] ARR_g6 = new int[]{
    16842901,
    16842902,
    16842903,
    16842904,
    16842906,
    16842907,
    16843105,
    16843106,
    16843107,
    16843108,
    16843692,
    16844165,
    2130969050,
    2130969059,
    2130969703,
    2130969758
  };

  public static final int[] ARR_u6 = new int[]{
    2130969753
  };

  /**
   * Holds 67 ascending entries at positions 0 to 66. It is the shortest array that can take every
   * position constant in this class, since the largest, 66, is its last entry.
   */
  public static final int[] ARR_w6 = new int[]{
    16842766,
    16842906,
    16843039,
    16843071,
    16843088,
    16843095,
    16843098,
    2130968689,
    2130968690,
    2130968691,
    2130968692,
    2130968693,
    2130968694,
    2130968695,
    2130968696,
    2130968697,
    2130968698,
    2130968699,
    2130968884,
    2130968885,
    2130968886,
    2130968887,
    2130968888,
    2130968889,
    2130968967,
    2130968968,
    2130968969,
    2130968970,
    2130968971,
    2130968972,
    2130968978,
    2130968979,
    2130968980,
    2130968981,
    2130968982,
    2130968983,
    2130968984,
    2130968988,
    2130969073,
    2130969074,
    2130969075,
    2130969076,
    2130969081,
    2130969082,
    2130969083,
    2130969084,
    2130969492,
    2130969493,
    2130969494,
    2130969495,
    2130969496,
    2130969507,
    2130969508,
    2130969509,
    2130969527,
    2130969528,
    2130969529,
    2130969580,
    2130969583,
    2130969628,
    2130969629,
    2130969630,
    2130969631,
    2130969632,
    2130969655,
    2130969656,
    2130969657
  };

  /**
   * Three entries, starting with 16842804 at position 0, like ARR_A and ARR_P7.
   */
  public static final int[] ARR_K7 = new int[]{
    16842804,
    2130968973,
    2130968974
  };

  /**
   * Holds 30 entries at positions 0 to 29. Positions 5 to 10 repeat the run that ARR_a holds at 3
   * to 8.
   */
  public static final int[] ARR_O7 = new int[]{
    16842927,
    16843072,
    2130968707,
    2130968793,
    2130968795,
    2130968856,
    2130968857,
    2130968858,
    2130968859,
    2130968860,
    2130968861,
    2130969257,
    2130969259,
    2130969401,
    2130969413,
    2130969458,
    2130969459,
    2130969514,
    2130969650,
    2130969652,
    2130969653,
    2130969788,
    2130969792,
    2130969793,
    2130969794,
    2130969795,
    2130969796,
    2130969797,
    2130969799,
    2130969800
  };

  public static final int[] ARR_P7 = new int[]{
    16842804,
    16842904,
    16842965,
    16842998,
    16843071,
    16843072,
    16843087,
    2130968656
  };

  /**
   * Holds 12 entries. Positions 0 to 10 equal positions 1 to 11 of ARR_v2, and position 11,
   * 2130969823, differs from ARR_v2's next value.
   */
  public static final int[] ARR_Y7 = new int[]{
    16843552,
    16843553,
    16843554,
    16843555,
    16843556,
    16843557,
    16843558,
    16843559,
    16843560,
    16843770,
    16843840,
    2130969823
  };

  public static final int[] ARR_Z7 = new int[]{
    16842960,
    2130968646,
    2130968849,
    2130968850,
    2130968953,
    2130969165,
    2130969448,
    2130969497,
    2130969627,
    2130969824,
    2130969826
  };

  /**
   * Five entries. The first, 2130968853, is ARR_y5's second entry.
   */
  public static final int[] ARR_a8 = new int[]{
    2130968853,
    2130969551,
    2130969552,
    2130969553,
    2130969554
  };

  public static final int[] ARR_b8 = new int[]{
    16842752,
    16842970,
    2130969483,
    2130969486,
    2130969768
  };

  public static final int[] ARR_c8 = new int[]{
    16842964,
    2130968656,
    2130968657
  };

  /**
   * One entry. 16842948 is position 0 of ARR_B1, ARR_C1, ARR_E1, ARR_A2 and ARR_A4, but position 1
   * of ARR_B2.
   */
  public static final int[] ARR_d8 = new int[]{
    16842948
  };

  /**
   * Three entries. 16842994 is position 1 here and in ARR_E5, but position 0 in ARR_g.
   */
  public static final int[] ARR_e8 = new int[]{
    16842960,
    16842994,
    16842995
  };
}
