/*
 * Supplies Japanese message templates for the web API's numeric error codes through the standard
 * ResourceBundle mechanism, where the _ja suffix lets ResourceBundle.getBundle choose this class
 * for a Japanese locale. Each code is stored as its decimal string, so a lookup such as
 * getString("4001") returns the template saying that URL %1 does not exist. The thousands digit
 * groups the codes: 2000s cover malformed requests and name conflicts, 3000s denied access, 4000s
 * missing resources, 5000s server-side failures, and 6000 a disallowed method. Each round thousand
 * holds a short general message, and the numbers above it refine it. Templates carry numbered
 * tokens such as %1 that the bundle returns unchanged for the caller to fill in.
 */
package com.pelvonia.asteria.mc.webapi.resource;

import java.util.ListResourceBundle;

/**
 * When a code is absent from this table, ResourceBundle continues the lookup in the parent bundle
 * if one is linked. It throws MissingResourceException when no bundle in the chain holds the key,
 * so every code the API can raise needs a row here or in a parent.
 */
public class ErrorInfoResourceBundle_ja extends ListResourceBundle {


	/**
	 * ListResourceBundle calls this the first time the bundle is queried and copies the pairs into
	 * its own lookup table, and it does not call it again for that instance. The array returned is
	 * the shared static field itself, so changing its elements after that first query does not
	 * change what this bundle answers.
	 */
	public java.lang.Object[][] getContents() {
		return contents;
	}


	static final Object[][] contents = {
		{ Integer.toString(2000), "リクエスト不正"                              },
		{ Integer.toString(2001), "パラメーター %1 の値が正しくありません"           },
		{ Integer.toString(2002), "パラメーター %1 の値が設定されていません"         },
		{ Integer.toString(2003), "パラメーター %1 の値のデータ型が %2 ではありません" },
		{ Integer.toString(2004), "パラメーター %1 の値が %2 文字以上必要です"      },
		{ Integer.toString(2101), "キー %1 の値が正しくありません"                  },
		{ Integer.toString(2102), "キー %1 の値が設定されていません"                },
		{ Integer.toString(2103), "キー %1 の値のデータ型が %2 ではありません"       },
		{ Integer.toString(2104), "マップ %1 の内容のデータ型が全部 %2 ではありません"                                               },
		{ Integer.toString(2105), "キー %1 の値のデータ型が正しくありません"          },
		{ Integer.toString(2106), "配列 %1 の内容が全部同じデータ型ではありません"      },
		{ Integer.toString(2107), "キー %1 の値が %2 文字以上必要です"              },
		{ Integer.toString(2108), "キー %1 が正しくありません"                      },

		{ Integer.toString(2201), "同じ名前のファイルは既に存在しています"                                     },
		{ Integer.toString(2202), "リクエストからファイル名を取得できません"                                   },
		{ Integer.toString(2203), "リクエストからファイルデーターを取得できません"                                   },
		{ Integer.toString(2204), "アップロードされた証明書情報の解析でエラーが発生しました"                     },
		{ Integer.toString(2205), "アップロードされたバックアップファイルの名前が正しくありません"               },

		{ Integer.toString(2301), "リクエストデーターの解析でエラーが発生しました"                                 },
		{ Integer.toString(2302), "リクエストデーターの読み込みでエラーが発生しました"                             },
		{ Integer.toString(2303), "Content-Typeは正しくありません : %1"                                    },
		{ Integer.toString(2304), "リクエストURLの解析でエラーが発生しました"                                  },
		{ Integer.toString(2305), "時刻 %1 の解析でエラーが発生しました"                                     },
		{ Integer.toString(2306), "日付 %1 の解析でエラーが発生しました"                                     },

		{ Integer.toString(2401), "パスワードは正しくありません"                                             },
		{ Integer.toString(2402), "ユーザー名またはパスワードが正しくありません"                                  },
		{ Integer.toString(2403), "同じパスのドメインが既に存在しています"                                    },
		{ Integer.toString(2404), "サブドメインが存在しています"                                          },
		{ Integer.toString(2405), "所属しているドメインは削除できません"                                       },

		{ Integer.toString(2406), "ユーザーが存在しています"                                },
		{ Integer.toString(2407), "同じ名前のユーザーが既に存在しています"                       },
		{ Integer.toString(2408), "スーパーユーザーは削除できません"                                       },
		{ Integer.toString(2409), "ログインユーザーは削除できません"                                       },
		{ Integer.toString(2410), "同じパスのコンテキスト設定情報が既に存在しています"                            },
		{ Integer.toString(2411), "ログインサーバーは削除できません"                                            },
		{ Integer.toString(2412), "絶対パスで指定してください"                                                },
		{ Integer.toString(2413), "Subversionのユーザー名またはパスワードが正しくありません"                        },
		{ Integer.toString(2414), "当ユーザーは削除できません"                                             },

		{ Integer.toString(2501), "同じタイプと名前のトリガーが既に存在しています"                                },
		{ Integer.toString(2502), "トリガーが重複しています"                                               },
		{ Integer.toString(2503), "パラメーター %1 の値の変換に失敗しました : %2 "                               },

		{ Integer.toString(2601), "サーバー名が他のサーバーで使われています"                                    },

		{ Integer.toString(2701), "新しいフォルダが元フォルダのサブフォルダなので、元フォルダをコピーあるいは削除することはできません" },
		{ Integer.toString(2702), "ホームは変更されていません"                                              },

		{ Integer.toString(2801), "公開鍵のバリデーションでエラーが発生しました"                               },
		{ Integer.toString(2802), "証明書は有効期限が切れています"                                        },
		{ Integer.toString(2803), "指定したエイリアスは既に存在しています"                                    },

		{ Integer.toString(2901), "指定したコネクションの初期化でエラーが発生しました"                            },
		{ Integer.toString(2902), "コネクションで使用するライブラリがありません"                                 },
		{ Integer.toString(2903), "同じ名前のコネクションが既に存在しています"                                   },
		{ Integer.toString(2904), "同じ名前のアプリケーションログが既に存在しています"                           },

		{ Integer.toString(3000), "禁止されています"                                                        },
		{ Integer.toString(3001), "ログインしていません"                                                     },
		{ Integer.toString(3002), "ログインに失敗しました"                                                   },
		{ Integer.toString(3101), "権限 %1 が必要です"                                                      },
		{ Integer.toString(3102), "指定されたURLへのアクセスが拒否されました"                                   },
		{ Integer.toString(3103), "システムコネクションへのアクセスが拒否されました"                                },
		{ Integer.toString(3104), "実行ユーザーを設定する権限がありません"                                      },

		{ Integer.toString(4000), "未検出"                                                                  },
		{ Integer.toString(4001), "URL %1 が存在しません"                                                  },
		{ Integer.toString(4002), "パラメーター %1 で指定したユーザーが存在しません"                                 },
		{ Integer.toString(4003), "パラメーター %1 で指定したセッションが存在しません"                               },
		{ Integer.toString(4004), "指定したカレンダーが存在しません"                                            },
		{ Integer.toString(4005), "指定したコネクションが存在しません"                                          },
		{ Integer.toString(4006), "パラメーター %1 で指定したサービスが存在しません"                                },
		{ Integer.toString(4007), "ログ %1 が存在しません"                                                  },
		{ Integer.toString(4008), "パラメーター %1 で指定したファイルが存在しません"                                 },
		{ Integer.toString(4009), "パラメーター %1 で指定した実行設定が存在しません"                                },
		{ Integer.toString(4010), "パラメーター %1 で指定したドメインが存在しません"                                },
		{ Integer.toString(4011), "パラメーター %1 で指定した属性が存在しません"                                    },
		{ Integer.toString(4012), "パラメーター %1 で指定したコンテキストの情報が存在しません"                          },
		{ Integer.toString(4013), "証明書が存在しません"                                                     },
		{ Integer.toString(4014), "パラメーター %1 で指定したサーバーが存在しません"                                },
		{ Integer.toString(4015), "指定したログファイルが存在しません"                                           },
		{ Integer.toString(4016), "%1 以内のページ数で指定してください。"                                         },
		{ Integer.toString(4017), "指定したコネクションのフォーム設計情報が存在しません"                          },

		{ Integer.toString(5000), "サーバエラー"                                                            },
		{ Integer.toString(5001), "ファイル %1 の読み込みでエラーが発生しました"                                 },
		{ Integer.toString(5002), "ファイル %1 の書き込みでエラーが発生しました"                                 },
		{ Integer.toString(5003), "ファイル %1 の解析でエラーが発生しました"                                    },
		{ Integer.toString(5004), "ファイル %1 を削除した時にエラーが発生しました"                                },
		{ Integer.toString(5005), "ZIPファイル %1 のフォーマットが正しくありません"                               },
		{ Integer.toString(5006), "ファイルをZIPした時にエラーが発生しました"                                     },
		{ Integer.toString(5007), "ファイルをUNZIPした時にエラーが発生しました"                                   },
		{ Integer.toString(5008), "フォルダー %1 を作成した時にエラーが発生しました"                               },
		{ Integer.toString(5009), "異常通知メールのテスト送信時にエラーが発生しました"                                 },

		{ Integer.toString(5101), "内部の通信に失敗しました"                                               },
		{ Integer.toString(5102), "サーバ内部にエラーが発生しました"                                         },
		{ Integer.toString(5103), "サーバのクリアでエラーが発生しました"                                         },
		{ Integer.toString(5104), "内部サーバのURLが見つかりませんでした"                                       },
		{ Integer.toString(5105), "バックアップをリストアする前に、サービスを停止してください"                                 },
		{ Integer.toString(5106), "サービス %1 を起動してください"                                              			},
		{ Integer.toString(5107), "Subversionサーバーとの同期でエラーが発生しました"                                	},

		{ Integer.toString(5201), "ファイル %1 の解析に失敗：プロセス %2 が見つかりません"                      },
		{ Integer.toString(5202), "ファイル %1 の解析に失敗：プロセスが存在しません"                            },
		{ Integer.toString(5203), "ファイル %1 の解析に失敗：ログ設定情報が存在しません"                        },
		{ Integer.toString(5204), "ファイル %1 の解析に失敗：Element %2 が見つかりません"                       },
		{ Integer.toString(5205), "ファイル %1 の解析に失敗：プロセス %3 のElement %2 が見つかりません"           },
		{ Integer.toString(5206), "データーの解析でエラーが発生しました"                                        },


		{ Integer.toString(5301), "復号化でエラーが発生しました"                                                 },
		{ Integer.toString(5302), "暗号化でエラーが発生しました"                                                 },
		{ Integer.toString(5303), "証明書情報の読み込みでエラーが発生しました"                                     },
		{ Integer.toString(5304), "証明書情報の解析でエラーが発生しました"                                        },
		{ Integer.toString(5305), "キーストア格納時にエラーが発生しました"                                        },
		{ Integer.toString(5306), "キーストアの読み込みあるいは削除時にエラーが発生しました"                             },
		{ Integer.toString(5307), "キーの作成でエラーが発生しました"                                             },
		{ Integer.toString(5308), "プライベートキーの取得でエラーが発生しました"                                   },
		{ Integer.toString(5309), "CSRの作成でエラーが発生しました"                                              },
		{ Integer.toString(5310), "CSRが存在しません"                                                       },

		{ Integer.toString(5401), "名前の重複している実行設定が存在しています"                                    },

		{ Integer.toString(5501), "ログの検索でエラーが発生しました"                                			},

		{ Integer.toString(5601), "Documentの作成に失敗しました"                                             },
		{ Integer.toString(5602), "JARファイルの読み込み中にエラーが発生しました"                                  },
		{ Integer.toString(5603), "コネクションの作成に失敗しました"                                          },

		{ Integer.toString(6000), "許可されていないメソッド"                                             	   },

	};

}
